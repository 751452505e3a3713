/*
 * Gives a finding the string label "0" when it is excluded and "1" otherwise, through the same
 * feature interface.
 */
package com.hcl.appscan.ifa.nlp.model.Trace.label;

import com.hcl.appscan.ifa.nlp.feature.IFindingFeature;
import com.ibm.appscan.assessment.model.Finding;

public class TraceInterestingLabel implements IFindingFeature {

	@Override
	public String getFeature(Finding f) {
		if (f.isExcluded()) {
			return "0"; // not interesting
		}

		return "1"; // interesting
	}
}
