// Stand-in for the cloud engine: the /api/v3 calls of the source scanner over HTTP on 127.0.0.1, a blob folder that the azcopy
// stand-in copies to and from, and a plain line-rule scan of the uploaded zip.
// Usage: java -cp "target/classes:target/lib/*" stubs.CloudEngine <port> <blob folder>
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.wink.json4j.JSON;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;

public class CloudEngine {
	private static final String API = "/api/v3";
	private static final List<String> SOURCE_EXTENSIONS = List.of(".java", ".cs", ".vb", ".js", ".ts", ".py", ".php", ".aspx", ".cshtml");
	private static final Pattern SOURCE = Pattern.compile("getParameter|getHeader|Request\\.|location\\.|readLine");
	/** The rules of the scan: pattern, name, type, severity code (0 High to 3 Informational), confidence, traced. */
	private static final Object[][] RULES = {
			{ Pattern.compile("executeQuery|executeUpdate|SqlCommand"), "SQL Injection", "Injection.SQL", "0", "High", true },
			{ Pattern.compile("Runtime\\.getRuntime\\(\\)\\.exec|Process\\.Start"), "Command Injection", "Injection.OS", "0", "High", true },
			{ Pattern.compile("innerHTML|document\\.write"), "Cross-Site Scripting", "CrossSiteScripting", "1", "Medium", true },
			{ Pattern.compile("eval\\("), "Code Injection", "Injection.Code", "1", "Medium", true },
			{ Pattern.compile("(password|passwd)\\s*=\\s*\""), "Hardcoded Password", "Authentication.Credentials", "2", "Low", false },
			{ Pattern.compile("\"(MD5|SHA1)\""), "Weak Hash", "Cryptography.WeakHash", "3", "Low", false } };

	private final HttpServer m_server;
	private final File m_blobs;
	private final Map<String, String> m_status = new ConcurrentHashMap<>();
	private final List<JSONObject> m_submissions = new ArrayList<>();

	public CloudEngine(int port, File blobs) throws IOException {
		m_blobs = blobs;
		m_blobs.mkdirs();
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		m_server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		CloudEngine engine = new CloudEngine(Integer.parseInt(args[0]), new File(args[1]));
		engine.start();
		System.out.println("Cloud engine stand-in on " + engine.getUrl() + ", blobs in " + engine.m_blobs.getAbsolutePath());
	}

	public void start() {
		m_server.start();
	}

	public void stop() {
		m_server.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + m_server.getAddress().getPort();
	}

	/** The bodies of the SubmitScan calls received, in order. */
	public synchronized List<JSONObject> getSubmissions() {
		return new ArrayList<>(m_submissions);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JSONObject reply = new JSONObject();
		int code = 200;
		try {
			JSONObject body = "POST".equals(exchange.getRequestMethod())
					? (JSONObject) JSON.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					: new JSONObject();
			if (path.equals(API + "/StorageSas/scans") || path.equals(API + "/StorageSas/findings")) {
				if (body.has("blobName")) {
					reply.put("sasUri", new File(m_blobs, body.getString("blobName")).getAbsolutePath() + "?sig=" + UUID.randomUUID());
				} else {
					reply.put("errorMessage", "blobName is missing");
				}
			} else if (path.equals(API + "/Scan/SubmitScan")) {
				submit(body, reply);
			} else if (path.startsWith(API + "/Findings/status/")) {
				reply.put("status", m_status.getOrDefault(path.substring((API + "/Findings/status/").length()), "not-found"));
			} else if (path.startsWith(API + "/Findings/")) {
				String id = path.substring((API + "/Findings/").length());
				boolean done = "completed".equals(m_status.get(id));
				reply.put("success", done);
				if (done) {
					reply.put("findingsBlobName", id + ".json");
				} else {
					reply.put("error", "No findings for the scan " + id);
				}
			} else {
				code = 404;
				reply.put("error", "Not found: " + path);
			}
		} catch (Exception e) {
			code = 400;
			reply = new JSONObject();
			reply.put((Object) "error", String.valueOf(e.getMessage()));
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Checks the uploaded zip against its MD5, then scans it in the background. */
	private void submit(JSONObject body, JSONObject reply) throws Exception {
		synchronized (this) {
			m_submissions.add(body);
		}
		File zip = new File(m_blobs, body.getString("zipSourceFile"));
		if (!zip.isFile()) {
			reply.put("errorMessageDetails", "The file " + zip.getName() + " was not uploaded");
			return;
		}
		String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(zip.toPath())));
		if (!md5.equals(body.optString("fileChecksumHash"))) {
			reply.put("errorMessageDetails", "The checksum of " + zip.getName() + " does not match");
			return;
		}
		String id = UUID.randomUUID().toString();
		m_status.put(id, "running");
		reply.put("scanId", id);
		new Thread(() -> {
			try {
				Files.writeString(new File(m_blobs, id + ".json").toPath(), scan(zip).toString());
				m_status.put(id, "completed");
			} catch (Exception e) {
				m_status.put(id, "error");
			}
		}).start();
	}

	private static JSONObject scan(File zip) throws Exception {
		JSONArray filesFindings = new JSONArray();
		JSONArray errorFiles = new JSONArray();
		JSONArray filteredFiles = new JSONArray();
		int linesOfCode = 0;
		try (ZipFile zipFile = new ZipFile(zip)) {
			for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
				String name = entry.getName();
				if (entry.isDirectory()) {
					continue;
				}
				if (SOURCE_EXTENSIONS.stream().noneMatch(name.toLowerCase()::endsWith)) {
					filteredFiles.add(new JSONObject().put("FileName", name).put("ReasonFiltered", "Unsupported file type"));
					continue;
				}
				String text;
				try {
					text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(zipFile.getInputStream(entry).readAllBytes())).toString();
				} catch (CharacterCodingException e) {
					errorFiles.add(name);
					continue;
				}
				String[] lines = text.split("\r?\n", -1);
				linesOfCode += lines.length;
				JSONArray findings = scanFile(name, lines);
				if (!findings.isEmpty()) {
					filesFindings.add(new JSONObject().put("FileName", name).put("FileFindings", findings));
				}
			}
		}
		return new JSONObject().put("FilesFindings", filesFindings).put("ErrorFiles", errorFiles)
				.put("FilteredFiles", filteredFiles).put("LinesOfCode", linesOfCode);
	}

	private static JSONArray scanFile(String name, String[] lines) throws Exception {
		JSONArray findings = new JSONArray();
		int sourceLine = -1;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			for (Object[] rule : RULES) {
				Matcher m = ((Pattern) rule[0]).matcher(line);
				if (!m.find()) {
					continue;
				}
				JSONObject finding = new JSONObject().put("file", name).put("line", Integer.toString(i + 1))
						.put("column", Integer.toString(m.start() + 1)).put("context", line.trim())
						.put("vulnName", rule[1]).put("vulnType", rule[2]).put("severity", rule[3]).put("confidence", rule[4]);
				if ((Boolean) rule[5] && sourceLine >= 0) {
					JSONArray sites = new JSONArray();
					sites.add(site(lines, sourceLine, SOURCE, "Source"));
					sites.add(site(lines, i, (Pattern) rule[0], "Sink"));
					finding.put("sites", sites);
				}
				findings.add(finding);
			}
			if (SOURCE.matcher(line).find()) {
				sourceLine = i;
			}
		}
		return findings;
	}

	private static JSONObject site(String[] lines, int index, Pattern pattern, String type) throws Exception {
		String snippet = lines[index].trim();
		Matcher m = pattern.matcher(snippet);
		m.find();
		return new JSONObject().put("line", Integer.toString(index + 1)).put("snippet", snippet).put("type", type)
				.put("highlight_start", m.start()).put("highlight_end", m.end());
	}
}
