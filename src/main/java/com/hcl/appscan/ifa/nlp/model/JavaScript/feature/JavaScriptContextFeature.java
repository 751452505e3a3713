/*
 * Returns a finding's context feature text after running it through JavaScriptModel.preProcess, so
 * JavaScript models receive preprocessed context.
 */
package com.hcl.appscan.ifa.nlp.model.JavaScript.feature;

import com.hcl.appscan.ifa.nlp.feature.ContextFeature;
import com.hcl.appscan.ifa.nlp.model.JavaScript.JavaScriptModel;
import com.ibm.appscan.assessment.model.Finding;

public class JavaScriptContextFeature extends ContextFeature {
	@Override
	public String getFeature(Finding f) {
		return JavaScriptModel.preProcess(super.getFeature(f));
	}
}
