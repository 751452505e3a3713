/*
 * Returns the site's language as text, using that value's toString.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public class LanguageFeature implements IFindingFeature {

	@Override
	public String getFeature(Finding f) {
		return f.getData().getSite().getLanguage().toString();
	}

}
