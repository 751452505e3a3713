// Stand-in for the host: an HTTP response whose body parses with JSON4J.
package com.ibm.appscan.common.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.wink.json4j.JSON;
import org.apache.wink.json4j.JSONArtifact;
import org.apache.wink.json4j.JSONException;

public class HttpResponse {
	private final int m_code;
	private final byte[] m_body;

	public HttpResponse(int code, byte[] body) {
		m_code = code;
		m_body = body;
	}

	public int getResponseCode() {
		return m_code;
	}

	public boolean isSuccess() {
		return m_code >= 200 && m_code < 300;
	}

	public boolean hasResponseBody() {
		return m_body != null;
	}

	public byte[] getResponseBody() {
		return m_body;
	}

	public String getResponseBodyAsString() {
		return m_body == null ? "" : new String(m_body, StandardCharsets.UTF_8);
	}

	public JSONArtifact getResponseBodyAsJSON() throws IOException, JSONException {
		return JSON.parse(getResponseBodyAsString());
	}
}
