package com.hcl.appscan.ifa.nlp;

import com.ibm.appscan.assessment.model.Finding;

/**
 * This interface is the basic functionality that all model objects should use to perform data evaluation.
 */
public interface IFindingEvaluator {
	/**
	 * Evaluate if the finding is interesting
	 * @param f : finding to evaluate
	 * @return true if finding is interesting false otherwise 
	 * @throws Exception 
	 */
	public Boolean isInteresting(Finding f) throws Exception;

	/**
	 * Predicts the value of a finding. 
	 * @param f : finding to predict value of
	 * @return predicted value of the finding 
	 * @throws Exception 
	 */
	public Float getPredictedValue(Finding f) throws Exception;
}
