/*
 * Sends JSON GET and POST requests to the scanning service and returns each response body as a
 * JSON object. The default base URL comes from the cloudEngineUrl system property, or the constant
 * default when it is unset. It is read once when the class loads, with one trailing slash removed.
 * Each instance reuses one HTTP client and a lazily built header map. A non-success response
 * becomes a SourceCodeScannerException carrying the cloud-engine HTTP error code.
 */
package com.hcl.appscan.source.scanner.job;

import com.hcl.appscan.source.scanner.IScannerConstants;
import com.hcl.appscan.source.scanner.Messages;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.ibm.appscan.common.http.HttpClient;
import com.ibm.appscan.common.http.HttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * Handles sending http requests
 * 
 *
 */
public class RequestHandler {
	/**
	 * Read once at class load and sent with every request as the X-Originator header; it falls
	 * back to "test" when SASTAGENT is unset.
	 */
	private static final String ORIGINATOR = System.getProperty("SASTAGENT") == null ? "test" : System.getProperty("SASTAGENT");
	private static String BASE_URL;
	private String m_baseURL;
	private HttpClient m_client = new HttpClient();
	private Map<String, String> m_headers;
	
	static {
		BASE_URL = System.getProperty("cloudEngineUrl");
		if (BASE_URL == null) {
			BASE_URL = IScannerConstants.DISTRIBUTOR_BASE_URL;
		}
		// Only one slash is stripped, so "host/" becomes "host" but "host//" becomes "host/". The
		// request paths start with "/", so this avoids a doubled slash.
		BASE_URL = removeSlashAsRequired(BASE_URL);
	}
	
	public RequestHandler() {
		m_baseURL = BASE_URL;
	}
	
	public RequestHandler(String url) {
		// Unlike the default, this url is used as given, without removing a trailing slash.
		m_baseURL = url;
	}
	
	private static String removeSlashAsRequired(String initialUrl) {
		if (initialUrl.endsWith("/")) {
			initialUrl = initialUrl.substring(0, initialUrl.length() - 1);
		}
		
		return initialUrl;
	}

	/**
	 * Executes the given GET request.
	 * 
	 * @param path request path after the base url
	 * @throws SourceCodeScannerException
	 * @throws IOException
	 * @throws JSONException
	 */
	public JSONObject executeGetRequest(String path) throws SourceCodeScannerException, IOException, JSONException {

		// The path is appended directly, so it must start with a slash, as the IScannerConstants
		// paths do.
		HttpResponse response = m_client.get(m_baseURL + path, getHeaders(), null);
        if (!response.isSuccess()) {
			throw new SourceCodeScannerException(
					Messages.getMessage("err.http.response", response.getResponseCode(), response.getResponseBodyAsString()), SourceCodeScannerException.CLOUD_ENGINE_HTTP_ERROR);
		}
		
		return getResponseBody(response);
	}
	
	/**
	 * Executes the given POST request, reporting responses.
	 * 
	 * @param path request path after the base url
	 * @param body the POST content
	 * @throws SourceCodeScannerException
	 * @throws IOException
	 * @throws JSONException
	 */
	public JSONObject executePostRequest(String path, JSONObject body) throws SourceCodeScannerException, IOException, JSONException {

		HttpResponse response = m_client.post(m_baseURL + path, getHeaders(), body.toString().toCharArray());
		if (!response.isSuccess()) {
		    throw new SourceCodeScannerException(
		            Messages.getMessage("err.http.response", response.getResponseCode(), response.getResponseBodyAsString()), SourceCodeScannerException.CLOUD_ENGINE_HTTP_ERROR);
		}
		
		return getResponseBody(response);
	}
	
	private Map<String, String> getHeaders() {
		// Built on first use and then shared by every request of this handler; the JSON
		// content-type is sent on GET requests as well.
		if (m_headers == null) {
			m_headers = new HashMap<>();
			m_headers.put("accept", "*/*");
			m_headers.put("content-type", "application/json");
			m_headers.put("X-Originator", ORIGINATOR);
		}

		return m_headers;
	}
	
	private JSONObject getResponseBody(HttpResponse response) throws IOException, JSONException {
	    // A missing or zero-length body yields an empty JSONObject, so callers see absent keys
	    // instead of an error. A body that parses to something other than an object fails the
	    // cast.
	    return response.hasResponseBody() && response.getResponseBody().length > 0 ? (JSONObject) response.getResponseBodyAsJSON() : new JSONObject();
	}
}
