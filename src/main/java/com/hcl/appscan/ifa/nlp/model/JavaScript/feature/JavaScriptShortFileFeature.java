/*
 * Returns the short file feature that ShortFileFeature computes for a finding, run through
 * JavaScriptModel.preProcess before it is used.
 */
package com.hcl.appscan.ifa.nlp.model.JavaScript.feature;

import com.hcl.appscan.ifa.nlp.feature.ShortFileFeature;
import com.hcl.appscan.ifa.nlp.model.JavaScript.JavaScriptModel;
import com.ibm.appscan.assessment.model.Finding;

public class JavaScriptShortFileFeature extends ShortFileFeature {
	@Override
	public String getFeature(Finding f) {
		return JavaScriptModel.preProcess(super.getFeature(f));
	}
}
