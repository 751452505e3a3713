/*
 * Produces the training label: 0 when the note starts with 0, or when the modified or original
 * severity is info ignoring case; otherwise 1.
 */
package com.hcl.appscan.ifa.nlp.label;

import com.hcl.appscan.ifa.nlp.feature.IFindingFeature;
import com.ibm.appscan.assessment.model.Finding;

public class InterestingLabel implements IFindingFeature {

	@Override
	public String getFeature(Finding f) {
		if (
			(f.getNote() != null && f.getNote().startsWith("0"))
			||
			(f.getData().getModifiedSeverity() != null && f.getData().getModifiedSeverity().toLowerCase().equals("info"))
		    ||
		    (f.getData().getSeverity().toLowerCase().equals("info"))
			)
		  return "0";
		else
		  return "1";
	}

}
