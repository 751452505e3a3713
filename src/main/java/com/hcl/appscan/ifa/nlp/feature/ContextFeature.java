/*
 * Returns the finding site's context text with each newline replaced by a space.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public class ContextFeature implements IFindingFeature {

	@Override
	public String getFeature(Finding f) {
		return f.getSite().getContext().replace('\n', ' ');
	}


}
