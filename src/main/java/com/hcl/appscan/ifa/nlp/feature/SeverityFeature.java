/*
 * Returns the finding data's severity string unchanged.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public class SeverityFeature implements IFindingFeature {

	@Override
	public String getFeature(Finding f) {
		return f.getData().getSeverity();
	}

}
