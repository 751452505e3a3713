/*
 * Returns the vulnerability type string from the finding's data.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public class VulnTypeFeature implements IFindingFeature {

	@Override
	public String getFeature(Finding f) {
		return f.getData().getVuln_type();
	}

}
