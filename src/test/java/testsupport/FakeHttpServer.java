/*
 * Starts an HTTP server on the loopback address at a free port, with one root context that catches
 * every request path. For each request it logs the request, asks the test's Handler for the status
 * and body, and writes that reply back. A test calls getAddress to send requests and getRequests
 * to check them afterwards, then close to stop the server.
 */
package testsupport;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A server on 127.0.0.1 whose answers the test gives, recording each request as "METHOD path body". */
public class FakeHttpServer implements AutoCloseable {
	/**
	 * The returned array must hold an Integer status at index 0 and a String body at index 1;
	 * other types fail with ClassCastException inside the exchange handler.
	 */
	public interface Handler {
		/** @return the status code and the body */
		Object[] answer(String method, String path, String body);
	}

	private final HttpServer m_server;
	private final List<String> m_requests = new ArrayList<>();

	public FakeHttpServer(Handler handler) throws IOException {
		// Port 0 lets the system choose a free port, which getAddress reads back; a backlog of 0
		// uses the system default.
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			// The lock is needed because the exchange handler runs on a server thread while the
			// test reads the list from its own thread.
			synchronized (m_requests) {
				m_requests.add(method + " " + path + " " + body);
			}
			// The request is recorded before the handler runs, so it appears in getRequests even
			// if the handler throws.
			Object[] reply = handler.answer(method, path, body);
			byte[] bytes = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
			// The length passed is the UTF-8 byte count, not the character count; a body of "é"
			// sends 2.
			exchange.sendResponseHeaders((Integer) reply[0], bytes.length);
			// Closing the response stream ends the exchange.
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		m_server.start();
	}

	public String getAddress() {
		return "127.0.0.1:" + m_server.getAddress().getPort();
	}

	public List<String> getRequests() {
		synchronized (m_requests) {
			// Returns a copy, so the caller can iterate over it while new requests are still being
			// added.
			return new ArrayList<>(m_requests);
		}
	}

	@Override
	public void close() {
		// A delay of 0 stops the server without waiting for exchanges in progress.
		m_server.stop(0);
	}
}
