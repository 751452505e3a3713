/*
 * Takes the preprocessed JavaScript context text of a finding and passes it through
 * JavaScriptModel.filterVocab before returning it.
 */
package com.hcl.appscan.ifa.nlp.model.JavaScript.feature;

import com.hcl.appscan.ifa.nlp.model.JavaScript.JavaScriptModel;
import com.ibm.appscan.assessment.model.Finding;

public class JavaScriptFilteredContextFeature extends JavaScriptContextFeature {
	@Override
	public String getFeature(Finding f) {
		return JavaScriptModel.filterVocab(super.getFeature(f));
	}
}
