/*
 * Returns the site's line number converted to its decimal string form.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public class LineFeature implements IFindingFeature {

	@Override
	public String getFeature(Finding f) {
		return String.valueOf(f.getData().getSite().getLine());
	}

}
