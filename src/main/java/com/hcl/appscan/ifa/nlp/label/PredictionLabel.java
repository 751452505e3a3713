/*
 * Wraps an evaluator to report Interesting or Uninteresting for a finding; if evaluation throws,
 * the exception's message becomes the value instead.
 */
package com.hcl.appscan.ifa.nlp.label;

import com.hcl.appscan.ifa.nlp.IFindingEvaluator;
import com.hcl.appscan.ifa.nlp.feature.IFindingFeature;
import com.ibm.appscan.assessment.model.Finding;

public class PredictionLabel implements IFindingFeature {

	private IFindingEvaluator m_evaluator;
	
	public PredictionLabel(IFindingEvaluator evaluator) {
		m_evaluator = evaluator;
	}
	
	@Override
	public String getFeature(Finding f) {
		String s;
		try {
			s = (m_evaluator.isInteresting(f)) ? "Interesting" : "Uninteresting";
		}
		catch (Exception e) {
			// That message may be null.
			s = e.getMessage();
		}
		return s;
	}


}
