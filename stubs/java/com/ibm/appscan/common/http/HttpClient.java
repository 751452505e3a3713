// Stand-in for the host: plain java.net GET and POST requests.
package com.ibm.appscan.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

public class HttpClient {
	/** Sends a GET request; the parameters, when given, are added as the query. */
	public HttpResponse get(String url, Map<String, String> headers, Map<String, String> parameters) throws IOException {
		if (parameters != null && !parameters.isEmpty()) {
			StringJoiner query = new StringJoiner("&", url.contains("?") ? "&" : "?", "");
			parameters.forEach((k, v) -> query.add(URLEncoder.encode(k, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)));
			url += query;
		}
		return send("GET", url, headers, null);
	}

	public HttpResponse post(String url, Map<String, String> headers, char[] body) throws IOException {
		return send("POST", url, headers, body == null ? null : new String(body).getBytes(StandardCharsets.UTF_8));
	}

	private HttpResponse send(String method, String url, Map<String, String> headers, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		if (headers != null) {
			headers.forEach(connection::setRequestProperty);
		}
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
		}
		int code = connection.getResponseCode();
		InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		byte[] content = in == null ? null : in.readAllBytes();
		connection.disconnect();
		return new HttpResponse(code, content);
	}
}
