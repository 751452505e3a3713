/*
 * Scores findings through an HTTP inference service. The constructors build infer, health and
 * model-info URLs for a host, optionally checking health first. getPredictedValue cuts findings
 * into batches of 8, runs up to 4 batches at once on a thread pool through processBatch, and
 * merges the per-batch maps. processBatch posts the sentences as one BYTES input and reads one
 * score per finding from the first output. getVersion reads the model's first listed version.
 */
package com.hcl.appscan.ifa.nlp.model.Trace;

import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.common.http.HttpClient;
import com.ibm.appscan.common.http.HttpResponse;
import com.ibm.appscan.ifa.common.IfaException;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;
import org.apache.http.client.utils.URIBuilder;

public class RemoteTraceModel extends BaseTraceModel {
	
	static final int BATCH_SIZE       = 8;
	static final int PARALLEL_REQUESTS = 4;
	private static final int RETRY_LIMIT = 10;
	
	private int m_findingIndex = 0;
	private final HashMap<String, String> m_HEADER = new HashMap<String, String>();
	
	static final String   INFER_PATH = "/v2/models/ifa-trace/infer";
	static final String  HEALTH_PATH = "/v2/health/live";
	static final String    INFO_PATH = "/v2/models/ifa-trace";
	
	static final String SERVICE_NAME = "ifa-trace-service";
	
	final String m_INFER_URL;
	final String m_HEALTH_URL;
	final String m_INFO_URL;
	
	/**
	 * Static and mutable, so changing it affects every model built afterwards. When it is on,
	 * constructors throw unless the health URL answers 200.
	 */
	static boolean DO_HEALTH_CHECK = true;
	
	public static String getServiceName() {
		return SERVICE_NAME;
	}
	
	public RemoteTraceModel() throws Exception {
		this("127.0.0.1", null);
	}
	
	public RemoteTraceModel(String namespace) throws Exception {
		// The host becomes the service name qualified by the namespace: namespace "ml" gives host
		// ifa-trace-service.ml.
		this(SERVICE_NAME + "." + namespace, null);
	}
	
	public RemoteTraceModel(String host, String path) throws Exception {
		m_HEADER.put("Content-Type", "application/json");
		URIBuilder uriBuilder = new URIBuilder();
		uriBuilder.setHost(host);
		uriBuilder.setScheme("http");
		
		// A custom path replaces only the infer URL; the health and info URLs always use their
		// fixed paths on the same host.
		if(path == null) {
			uriBuilder.setPath(INFER_PATH);
		} else {
			uriBuilder.setPath(path);
		}
		m_INFER_URL 	= new URL(uriBuilder.toString()).toString();
		// setPath changes the builder, so the infer URL must be read before these two calls
		// overwrite its path.
		m_HEALTH_URL 	= new URL(uriBuilder.setPath(HEALTH_PATH).toString()).toString();
		m_INFO_URL 		= new URL(uriBuilder.setPath(INFO_PATH).toString()).toString();
		
		if(DO_HEALTH_CHECK) {
			HttpClient client = new HttpClient();
			HttpResponse response = client.get(m_HEALTH_URL, m_HEADER, null);
			if(response.getResponseCode() != 200) {
				throw new IfaException("Failed to get response from server");
			}
		}
	}
	
	public static void main(String[] args) throws Exception {
		try (
			RemoteTraceModel model = new RemoteTraceModel();
		) {
			model._main(args);
		}
	}
	
	@Override
	public void close() throws Exception {}

	private Map<Finding, Float> processBatch(HttpClient client, Collection<Finding> batch) throws Exception {
		Map<Finding, Float> values = new HashMap<>(batch.size());
		List<String> queries = batch.stream().map(f -> getFeatures(f).iterator().next()).collect(Collectors.toList());
		
		// The shape is [batch size, 1], for example [8, 1] for a full batch, with one string per
		// row.
		ArrayList<Integer> shape = new ArrayList<>(2);
		shape.add(queries.size());
		shape.add(1);
		String body = new JSONObject()
			.put("inputs", new JSONObject[] {
					new JSONObject()
						.put("name", "findings")
						.put("shape", shape)
						.put("datatype", "BYTES")
						.put("parameters", new JSONObject()
								.put("content_type", "str"))
						.put("data", queries)
			}).toString();
		
		//retry
		int tries = 0;
		// tries counts posts already checked against the limit. With RETRY_LIMIT at 10, the loop
		// posts at most 11 times.
		HttpResponse response = null;
		// Non-200 codes, 503 among them, are retried up to RETRY_LIMIT times before the status is
		// checked; a busy service (503) is given a second before the next try.
		do {
			if (response != null && response.getResponseCode() == 503) {
				Thread.sleep(1000);
			}
			response = client.post(m_INFER_URL, m_HEADER, body.toCharArray());
		} while (tries++ < RETRY_LIMIT && response.getResponseCode() != 200);
		
		if(response.getResponseCode() == 200) {
			JSONObject json = (JSONObject) response.getResponseBodyAsJSON();
			JSONArray results = json.getJSONArray("outputs").getJSONObject(0).getJSONArray("data");
			Iterator<Finding> i = batch.iterator();
			// Scores are paired with findings by position in the batch, so the output order must
			// match the query order.
			for(Object o: results) {
				values.put(i.next(), ((Double)o).floatValue());
			}
		} else {
			throw new IfaException("Failed to get response from server");
		}
		
		return values;
	}
	
	@Override
	public Map<Finding, Float> getPredictedValue(Collection<Finding> findings) throws Exception {
		m_findingIndex = 0;
		Map<Finding, Float> values = new HashMap<>(findings.size());
		// A single HttpClient is shared by all worker threads of this call.
		HttpClient client = new HttpClient();
		ExecutorService service = Executors.newFixedThreadPool(PARALLEL_REQUESTS);
		
		// The counter assigns consecutive groups of 8, so 20 findings give batches of 8, 8 and 4.
		Collection<List<Finding>> batches = findings.stream().collect(Collectors.groupingBy(f -> m_findingIndex++ / BATCH_SIZE)).values();
		
		List<Future<Map<Finding, Float>>> futures = batches.stream().map(batch -> service.submit(() -> processBatch(client, batch))).collect(Collectors.toList());
		service.shutdown();
		
		// A failure in any batch is rethrown unchecked; the pool, already shut down, still ends.
		futures.stream().map(future -> {try {
			return future.get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}}).forEach(v -> values.putAll(v));
		
		return values;
	}

	@Override
	public String getVersion() {
		String s;
		// Any failure, including an unreachable service or a missing versions field, yields
		// "Unknown".
		try {
			HttpClient client = new HttpClient();
			HttpResponse response = client.get(m_INFO_URL, m_HEADER, null);
			
			JSONObject o = (JSONObject) response.getResponseBodyAsJSON();
			
			s = o.getJSONArray("versions").getString(0);
		} catch (Exception e) {
			s = null;
		}
		return (s != null) ? s : "Unknown";
	}
}
