/*
 * Shared base for trace models. The constructor sets up a single SentenceFeature for prediction,
 * the same list plus TraceInterestingLabel for m_readFeatures, and an empty test list.
 * isInteresting turns the float scores from a subclass's getPredictedValue into booleans by
 * comparing them with DECISION_BOUNDARY.
 */
package com.hcl.appscan.ifa.nlp.model.Trace;

import com.hcl.appscan.ifa.nlp.FindingFeatureModel;
import com.hcl.appscan.ifa.nlp.IFindingCollectionEvaluator;
import com.hcl.appscan.ifa.nlp.model.Trace.feature.SentenceFeature;
import com.hcl.appscan.ifa.nlp.model.Trace.label.TraceInterestingLabel;
import com.ibm.appscan.assessment.model.Finding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseTraceModel extends FindingFeatureModel implements AutoCloseable, IFindingCollectionEvaluator {
	
	public static final double DECISION_BOUNDARY = 0.5;
	
	public BaseTraceModel() throws Exception {
		m_features     = new ArrayList<>();
		m_features.add(new SentenceFeature());
		
		m_readFeatures	= new ArrayList<>(m_features);
		m_readFeatures.add(new TraceInterestingLabel());
		
		//no label feature
		m_testFeatures  = new ArrayList<>();
	}
	
	@Override
	public Map<Finding, Boolean> isInteresting(Collection<Finding> f) throws Exception {
		Map<Finding, Boolean> m = new HashMap<>(f.size());
		// The comparison is strict, so a score of exactly 0.5 maps to false.
		getPredictedValue(f).forEach((k,v) -> m.put(k, v>DECISION_BOUNDARY));
		return m;
	}
	
	public String getSentence(Finding f) {
		return getFeatures(f).iterator().next();
	}
	
	public abstract String getVersion();
}
