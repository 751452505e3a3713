package com.hcl.appscan.ifa.nlp.model.Trace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.appscan.ifa.nlp.model.Trace.feature.SentenceFeature;
import com.ibm.appscan.assessment.model.Assessment;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.ifa.common.IfaException;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.wink.json4j.JSON;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.TraceService;
import testsupport.FakeHttpServer;
import testsupport.Findings;

class TraceModelTest {
	/**
	 * JUnit gives each test a fresh directory; assessmentDir saves its assessment here and the CSV
	 * tools write their files beside it.
	 */
	@TempDir
	Path m_dir;

	/**
	 * Each finding is a Java High/High finding whose trace runs from Request.getParameter(i) to
	 * Db.query() with context "q" + i, so findings built with different i are distinct keys in the
	 * returned maps.
	 */
	private static Finding finding(int i) {
		return Findings.finding("Java", "High", "High", Findings.trace("Java", "Sink", "Request.getParameter(" + i + ")", "Db.query()"), "q" + i);
	}

	/**
	 * One included finding with a trace and one excluded finding with none; the CSV test expects a
	 * header plus a single data row, so only the included finding is exported.
	 */
	private Path assessmentDir() throws Exception {
		Assessment a = new Assessment();
		a.addFinding(finding(1));
		a.addExcludedFinding(Findings.finding("Java", "Low", "Low", null, "x"));
		a.save(m_dir.resolve("app.ozasmt").toFile());
		return m_dir;
	}

	private static List<CSVRecord> csv(Path file) throws Exception {
		try (FileReader reader = new FileReader(file.toFile())) {
			// CSVFormat.EXCEL has no header setting here, so the header line comes back as the
			// first record; getRecords reads every row before the reader is closed.
			return CSVFormat.EXCEL.parse(reader).getRecords();
		}
	}

	/** The local trace service's XML-RPC answer: the score for predict, true otherwise; stop_server logs its stop. */
	private static Object[] localServiceAnswer(String body, String score) {
		if (body.contains("stop_server")) {
			try {
				Files.writeString(IfaJavaService.getLogFile().toPath(), "got stop signal");
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
		// The check looks only for "predict" anywhere in the body and always answers one score,
		// whatever number of queries was sent; the wrong-count test relies on this.
		String value = body.contains("predict") ? "<string>" + score + "</string>" : "<boolean>1</boolean>";
		return new Object[] { 200, "<?xml version=\"1.0\"?><methodResponse><params><param><value>" + value
				+ "</value></param></params></methodResponse>" };
	}

	@Test
	void theRemoteModelSendsBatchesOf8AndRetriesWhileTheServiceIsBusy() throws Exception {
		AtomicInteger infers = new AtomicInteger();
		// Synchronized because the handler may be called from several server threads at once.
		List<Integer> batchSizes = Collections.synchronizedList(new ArrayList<>());
		try (FakeHttpServer server = new FakeHttpServer((method, path, body) -> {
			if (path.equals(RemoteTraceModel.HEALTH_PATH)) {
				return new Object[] { 200, "{}" };
			}
			if (path.equals(RemoteTraceModel.INFO_PATH)) {
				return new Object[] { 200, "{\"versions\": [\"v9\"]}" };
			}
			// The very first inference request gets 503 and is not recorded, so 20 findings in
			// batches of 8 give sizes 8, 8 and 4 plus one retried request: four calls in all.
			if (infers.incrementAndGet() == 1) {
				return new Object[] { 503, "busy" };
			}
			try {
				JSONArray data = ((JSONObject) JSON.parse(body)).getJSONArray("inputs").getJSONObject(0).getJSONArray("data");
				batchSizes.add(data.size());
				// Collections.nCopies prints as "[0.75, 0.75, ...]", which is a valid JSON array
				// with one score per input.
				return new Object[] { 200, "{\"outputs\": [{\"data\": " + Collections.nCopies(data.size(), 0.75) + "}]}" };
			} catch (Exception e) {
				return new Object[] { 400, e.getMessage() };
			}
		})) {
			RemoteTraceModel model = new RemoteTraceModel(server.getAddress(), null);
			List<Finding> findings = new ArrayList<>();
			for (int i = 0; i < 20; i++) {
				findings.add(finding(i));
			}
			Map<Finding, Float> values = model.getPredictedValue(findings);
			assertEquals(20, values.size());
			assertTrue(values.values().stream().allMatch(v -> v == 0.75f));
			// Sorted because the batches may reach the server in any order.
			Collections.sort(batchSizes);
			assertEquals(List.of(4, 8, 8), batchSizes);
			assertEquals(4, infers.get());
			assertEquals("v9", model.getVersion());
		}
	}

	@Test
	void aFailingBatchFailsThePredictionAndStillEndsThePoolsThreads() throws Exception {
		try (FakeHttpServer server = new FakeHttpServer((method, path, body) -> path.equals(RemoteTraceModel.HEALTH_PATH)
				? new Object[] { 200, "{}" } : new Object[] { 500, "boom" })) {
			RemoteTraceModel model = new RemoteTraceModel(server.getAddress(), null);
			// Threads alive before the prediction, so only pool threads started by these calls are
			// looked for later.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			assertThrows(RuntimeException.class, () -> model.getPredictedValue(List.of(finding(1))));
			// A service that stays busy fails the prediction too, after its tries.
			try (FakeHttpServer busy = new FakeHttpServer((method, path, body) -> path.equals(RemoteTraceModel.HEALTH_PATH)
					? new Object[] { 200, "{}" } : new Object[] { 503, "busy" })) {
				// assertTimeoutPreemptively rethrows the model's exception, but a timeout raises
				// an error that is not a RuntimeException, so the busy service must make the model
				// give up within 30 seconds.
				assertThrows(RuntimeException.class, () -> assertTimeoutPreemptively(Duration.ofSeconds(30),
						() -> new RemoteTraceModel(busy.getAddress(), null).getPredictedValue(List.of(finding(1)))));
			}
			// New threads named "pool-" are those of an executor using the default thread factory.
			Supplier<Boolean> poolAlive = () -> Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> !before.contains(t) && t.getName().startsWith("pool-"));
			// Waits at most 100 × 50 ms = 5 seconds for those threads to end.
			for (int i = 0; i < 100 && poolAlive.get(); i++) {
				Thread.sleep(50);
			}
			assertFalse(poolAlive.get());
		}
	}

	@Test
	void theLocalModelRefusesAnAnswerWithTheWrongNumberOfScores() throws Exception {
		try (FakeHttpServer server = new FakeHttpServer((method, path, body) -> localServiceAnswer(body, "0.9"))) {
			// The address is "host:port", so element 1 is the port; writing it to .port makes
			// LocalTraceModel connect to this fake server.
			Files.writeString(IfaJavaService.getLogFile().toPath().resolveSibling(".port"), server.getAddress().split(":")[1]);
			try (LocalTraceModel model = new LocalTraceModel()) {
				// Two queries are sent but the fake answers a single score, so the counts differ.
				IfaException e = assertThrows(IfaException.class, () -> model.getPredictedValue(List.of(finding(1), finding(2))));
				assertEquals("Number of Quires not equal to number of results", e.getMessage());
			}
		}
	}

	@Test
	void theLocalModelReconnectsWhenTheServiceStopsAnswering() throws Exception {
		AtomicInteger pings = new AtomicInteger();
		AtomicInteger predicts = new AtomicInteger();
		try (FakeHttpServer server = new FakeHttpServer((method, path, body) -> {
			// The first prediction fails, then the 61 pings of the wait that follows.
			if (body.contains("predict") ? predicts.incrementAndGet() == 1 : body.contains("ping") && pings.incrementAndGet() > 1 && pings.get() <= 62) {
				return new Object[] { 503, "down" };
			}
			return localServiceAnswer(body, "0.25");
		})) {
			Files.writeString(IfaJavaService.getLogFile().toPath().resolveSibling(".port"), server.getAddress().split(":")[1]);
			try (LocalTraceModel model = new LocalTraceModel()) {
				Finding f = finding(1);
				assertEquals(Map.of(f, 0.25f), model.getPredictedValue(List.of(f)));
			}
			// The failed first prediction is sent again once the pings answer, which makes exactly
			// two predict calls.
			assertEquals(2, predicts.get());
		}
	}

	@Test
	void theTimeoutSettingFallsBackToOne() {
		// A missing value, non-numeric text and zero all give 1; only a positive number is kept.
		assertEquals(1, IfaJavaService.parseTimeout(null));
		assertEquals(1, IfaJavaService.parseTimeout("abc"));
		assertEquals(1, IfaJavaService.parseTimeout("0"));
		assertEquals(5, IfaJavaService.parseTimeout("5"));
	}

	@Test
	void theSentenceNamesEachPartAndDropsNonAsciiCharacters() {
		// The é in the context is dropped, giving "caf = x;", and the parts follow in the order
		// vulnerability, file, context, sink, source.
		Finding f = Findings.finding("Java", "High", "High", Findings.trace("Java", "Sink", "Src.in()", "Snk.out()"), "caf\u00e9 = x;");
		assertEquals("Is this a real occurrence of vulnerability: Injection.SQL\nIn file: App.java\nWith context: caf = x;"
				+ "\nWith Sink: Snk.out()\nWith Source: Src.in()", new SentenceFeature().getFeature(f));
	}

	@Test
	void theLocalAndRemoteToolsWriteTheirCsvFiles() throws Exception {
		Path dir = assessmentDir();
		// A port file left unreadable by an earlier run gives way to a new service.
		Files.writeString(IfaJavaService.getLogFile().toPath().resolveSibling(".port"), "x");
		// "read" writes findings.csv: the header, then one row holding the sentence, label "1" and
		// the assessment's file name.
		LocalTraceModel.main(new String[] { "read", dir.toString() });
		List<CSVRecord> read = csv(dir.resolve("findings.csv"));
		assertEquals(List.of("SentenceFeature", "TraceInterestingLabel", "assessment name"), read.get(0).toList());
		assertEquals(2, read.size());
		assertTrue(read.get(1).get(0).startsWith("Is this a real occurrence of vulnerability"));
		assertEquals(List.of("1", "app.ozasmt"), List.of(read.get(1).get(1), read.get(1).get(2)));
		// "test" writes test.csv holding only the assessment name column.
		LocalTraceModel.main(new String[] { "test", dir.toString() });
		assertEquals(List.of(List.of("assessment name"), List.of("app.ozasmt")),
				csv(dir.resolve("test.csv")).stream().map(CSVRecord::toList).toList());

		// Port 0 lets the stub pick a free port, read back through getPort.
		TraceService service = new TraceService(0);
		service.start();
		try {
			// Deleted so the remote export must write the file again and is not compared with the
			// local tool's copy.
			dir.resolve("findings.csv").toFile().delete();
			new RemoteTraceModel("127.0.0.1:" + service.getPort(), null).getReadExporter().exportAssessmentDirToCSV(dir.toFile(), "findings");
			assertEquals(read.stream().map(CSVRecord::toList).toList(), csv(dir.resolve("findings.csv")).stream().map(CSVRecord::toList).toList());
		} finally {
			service.stop();
		}
	}
}
