// Stand-in for the remote IFA trace model service: HTTP on 127.0.0.1 with the health, model information and inference
// calls of RemoteTraceModel; each sentence is scored from its words, as the local service stand-in does.
// Usage: java -cp "target/classes:target/lib/*" stubs.TraceService <port>
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.apache.wink.json4j.JSON;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;

public class TraceService {
	/** Words that point at a real flow of untrusted data; each one found in a sentence raises its score. */
	private static final List<String> SIGNALS = List.of("getparameter", "getheader", "getcookies", "request", "querystring",
			"readline", "executequery", "exec", "response.write", "innerhtml");

	private final HttpServer m_server;

	public TraceService(int port) throws IOException {
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		m_server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		TraceService service = new TraceService(Integer.parseInt(args[0]));
		service.start();
		System.out.println("Trace service stand-in on 127.0.0.1:" + service.getPort());
	}

	public void start() {
		m_server.start();
	}

	public void stop() {
		m_server.stop(0);
	}

	public int getPort() {
		return m_server.getAddress().getPort();
	}

	static double score(String sentence) {
		String text = sentence.toLowerCase(Locale.ROOT);
		long hits = SIGNALS.stream().filter(text::contains).count();
		return Math.round(Math.min(0.95, 0.2 + 0.25 * hits) * 100) / 100.0;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int code = 200;
		String reply;
		try {
			if (path.equals("/v2/health/live")) {
				reply = "{}";
			} else if (path.equals("/v2/models/ifa-trace")) {
				// Model metadata here has only name and versions, whereas the V2 inference
				// protocol also requires platform, inputs and outputs.
				reply = new JSONObject().put("name", "ifa-trace").put("versions", new JSONArray(List.of("stand-in-1"))).toString();
			} else if ("POST".equals(exchange.getRequestMethod())) {
				JSONObject request = (JSONObject) JSON.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				JSONArray data = request.getJSONArray("inputs").getJSONObject(0).getJSONArray("data");
				JSONArray scores = new JSONArray();
				for (Object sentence : data) {
					scores.add(score(String.valueOf(sentence)));
				}
				reply = new JSONObject().put("outputs", new JSONObject[] { new JSONObject().put("name", "scores")
						.put("datatype", "FP32").put("shape", List.of(scores.size())).put("data", scores) }).toString();
			} else {
				code = 404;
				reply = "{}";
			}
		} catch (Exception e) {
			code = 400;
			reply = "{\"error\": \"" + e.getMessage() + "\"}";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
