/*
 * Returns the method name recorded on the finding data's site.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public class MethodFeature implements IFindingFeature {


	@Override
	public String getFeature(Finding f) {
		return f.getData().getSite().getMethod();
	}

}
