/*
 * Scores findings through the shared IfaJavaService. getPredictedValue splits them into batches of
 * up to 100 sentence features, sends each batch to predict, and pairs the returned strings back
 * with the findings in order as floats.
 */
package com.hcl.appscan.ifa.nlp.model.Trace;

import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.ifa.common.IfaException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class LocalTraceModel extends BaseTraceModel {
	
	private final int BATCH_SIZE = 100;
	private IfaJavaService m_service;
	private int m_findingIndex = 0;
			
	public LocalTraceModel() throws Exception {
		m_service = IfaJavaService.getService();
	}
	
	public static void main(String[] args) throws Exception {
		try (
				LocalTraceModel model = new LocalTraceModel();
			) {
				model._main(args);
			}
		}
	@Override
	public void close() throws Exception {
		m_service.close();
	}
	
	@Override
	public Map<Finding, Float> getPredictedValue(Collection<Finding> findings) throws Exception {
		m_findingIndex = 0; 
		Map<Finding, Float> values = new HashMap<>(findings.size());
		//group into batches of BATCH_SIZE
		Collection<List<Finding>> batches = findings.stream().collect(Collectors.groupingBy(f -> m_findingIndex++ / BATCH_SIZE)).values();
		for(List<Finding> batch : batches) {	
			List<String> queries = batch.stream().map(f -> getFeatures(f).iterator().next()).collect(Collectors.toList());
			
			List<String> results = Arrays.asList(m_service.predict(queries));
			
			// Results are matched to findings by position, so a count mismatch is rejected before
			// any pairing.
			if(queries.size() != results.size()) {
				throw new IfaException("Number of Quires not equal to number of results");
			}
			
			Iterator<Finding> i = batch.iterator();
			results.stream().map(s -> Float.parseFloat(s)).forEach(f -> {values.put(i.next(), f);});
		}
		
		return values;
	}

	@Override
	public String getVersion() {
		return "Local 2.0.1";
	}
}
