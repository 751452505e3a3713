/*
 * Turns the evaluator's predicted value for a finding into text using Float.toString.
 */
package com.hcl.appscan.ifa.nlp.label;

import com.hcl.appscan.ifa.nlp.IFindingEvaluator;
import com.hcl.appscan.ifa.nlp.feature.IFindingFeature;
import com.ibm.appscan.assessment.model.Finding;

public class PredictionProbaLabel implements IFindingFeature {

	private IFindingEvaluator m_evaluator;
	
	public PredictionProbaLabel(IFindingEvaluator evaluator) {
		m_evaluator = evaluator;
	}
	
	@Override
	public String getFeature(Finding f) {
		String s;
		try {
			s = Float.toString(m_evaluator.getPredictedValue(f));
		}
		catch (Exception e) {
			// On any exception, its message, which may be null, is returned instead of a number.
			s = e.getMessage();
		}
		return s;
	}

}
