package com.hcl.appscan.ifa.nlp;

import com.ibm.appscan.assessment.model.Finding;

import java.util.Collection;
import java.util.Map;

/**
 * Batch form of IFindingEvaluator; each returned map should hold one entry per finding passed in.
 */
public interface IFindingCollectionEvaluator {
	/**
	 * Evaluate if the findings are interesting
	 * @param findings : findings to evaluate
	 * @return map of each finding to true if it is interesting, false otherwise 
	 * @throws Exception 
	 */
	public Map<Finding,Boolean> isInteresting(Collection<Finding> findings) throws Exception;

	/**
	 * Predicts the value of each finding. 
	 * @param f : findings to predict the value of
	 * @return map of each finding to its predicted value 
	 * @throws Exception 
	 */
	public Map<Finding, Float> getPredictedValue(Collection<Finding> f) throws Exception;
}
