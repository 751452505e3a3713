package com.hcl.appscan.source.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.appscan.source.scanner.job.AnalysisAction;
import com.hcl.appscan.source.scanner.job.RequestHandler;
import com.hcl.appscan.source.scanner.job.ScanJob;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerLogManager;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerProgress;
import com.hcl.appscan.source.scanner.results.ConvertResultsAction;
import com.hcl.appscan.source.scanner.storage.BlobScanStorage;
import com.ibm.appscan.assessment.model.Assessment;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.assessment.model.Taint;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.logging.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.wink.json4j.JSON;
import org.apache.wink.json4j.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.CloudEngine;
import testsupport.FakeHttpServer;

/** The cloud scanners against the cloud engine stand-in, with the azcopy stand-in first on PATH. */
class ScannerTest {
	private static CloudEngine s_engine;
	@TempDir
	static Path s_blobs;
	@TempDir
	Path m_dir;

	@BeforeAll
	static void startEngine() throws Exception {
		s_engine = new CloudEngine(0, s_blobs.toFile());
		s_engine.start();
		System.setProperty("cloudEngineUrl", s_engine.getUrl() + "/");
		System.setProperty("cloudEngineBetaUrl", s_engine.getUrl());
		System.setProperty("APPSCAN_AGENT_JOBID", "job-42");
	}

	@AfterAll
	static void stopEngine() {
		s_engine.stop();
	}

	private File zip(Map<String, byte[]> entries) throws Exception {
		File zip = m_dir.resolve("src.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				out.putNextEntry(new ZipEntry(e.getKey()));
				out.write(e.getValue());
			}
		}
		return zip;
	}

	private static class Recorder implements IProgress {
		final List<String> m_texts = new ArrayList<>();

		@Override
		public void setStatus(Message status) {
			m_texts.add(status.getText());
		}

		@Override
		public void resetStatus() {
		}

		@Override
		public boolean isCanceled() {
			return false;
		}
	}

	@Test
	void aZipIsStoredSubmittedScannedAndConvertedIntoAnAssessment() throws Exception {
		File zip = zip(Map.of("web/Login.java", ("class Login {\n  void run(HttpServletRequest req) {\n    String n = req.getParameter(\"n\");\n"
				+ "    stmt.executeQuery(\"select \" + n);\n  }\n}\n").getBytes(StandardCharsets.UTF_8),
				"README.md", "text".getBytes(StandardCharsets.UTF_8), "web/Bad.java", new byte[] { (byte) 0xC3, (byte) 0x28 }));
		File results = m_dir.resolve("results").toFile();
		results.mkdirs();
		SourceCodeScanner scanner = new SourceCodeScanner("java", zip, results, results, new Recorder(),
				Map.of("web/Login.java", "src//web\\Login.java"));
		scanner.execute();

		File[] xml = results.listFiles((d, n) -> n.endsWith(".xml"));
		assertEquals(1, xml.length);
		Assessment a = new Assessment(xml[0], true);
		assertEquals(List.of("src/web/Login.java"), new ArrayList<>(a.getFileMap().keySet()));
		assertEquals(7, a.getFileMap().get("src/web/Login.java").getLinesOfCode());
		Finding sql = a.getFindingList().get(0);
		assertEquals(1, a.getFindingList().size());
		assertEquals("SQL Injection", sql.getSite().getMethod());
		assertEquals("High", sql.getData().getSeverity());
		assertEquals("src/web/Login.java", sql.getSite().getFile());
		assertEquals(List.of("Source", "Sink"), sql.getTrace().getTaintList().stream().map(Taint::getTrace_type).collect(Collectors.toList()));
		assertEquals("getParameter", sql.getTrace().getSource().getHighlight());
		assertEquals(List.of("web/Bad.java", "README.md"), scanner.getDeferredFiles());
		String log = Files.readString(results.toPath().resolve("sourceCodeScanner.log"));
		assertTrue(log.contains("?<redacted>") && !log.contains("?sig="), log);
	}

	@Test
	void theBetaSubmissionStoresAndSubmitsOnce() throws Exception {
		File zip = zip(Map.of("a.js", "eval(x)".getBytes(StandardCharsets.UTF_8)));
		int before = s_engine.getSubmissions().size();
		new BetaSourceCodeScanner("javascript", zip, m_dir.toFile(), new Recorder()).execute();
		List<JSONObject> submissions = s_engine.getSubmissions();
		assertEquals(before + 1, submissions.size());
		assertEquals("javascript", submissions.get(before).getString("languageToScan"));
		assertEquals("job-42", submissions.get(before).getString("aSoCScanId"));
	}

	@Test
	void aScanThatEndsInErrorFailsTheAnalysis() throws Exception {
		Files.writeString(m_dir.resolve("bad.zip"), "not a zip");
		SourceCodeScannerProgress progress = new SourceCodeScannerProgress(new Recorder(), m_dir.toFile());
		ScanJob job = new ScanJob(m_dir.resolve("bad.zip").toFile(), "job-42", "java", progress, null);
		SourceCodeScannerException e = assertThrows(SourceCodeScannerException.class,
				() -> ActionRunner.executeAction(new AnalysisAction(job, progress), progress, 1));
		assertEquals("Run the analysis failed after 1 tries.", e.getMessage());
		assertEquals("error", job.getStatus());
	}

	@Test
	void resultsAreConvertedWithTheirSeveritiesHighlightsSinksAndPaths() throws Exception {
		String raw = "{\"LinesOfCode\": 9, \"FilesFindings\": [{\"FileName\": \"a//b\\\\c.java\", \"FileFindings\": ["
				+ finding("0", "x = y;", "[{\"line\": \"1\", \"snippet\": \"abc\", \"type\": \"t\", \"highlight_start\": -3, \"highlight_end\": 99},"
						+ "{\"line\": \"2\", \"snippet\": \"x = y;\", \"highlight_start\": 5, \"highlight_end\": 2}]")
				+ "," + finding("1", "sink();", "[{\"line\": \"1\", \"snippet\": \"src\"}]") + "," + finding("2", "a\u0001b", null)
				+ "," + finding("3", "c\uD83D\uDE00", null) + "," + finding("4", "d", null) + "," + finding("5", "e", null) + "," + finding("9", "f", null)
				+ ", {\"context\": \"g\", \"sites\": [{\"snippet\": \"s\"}]}]}]}";
		new ConvertResultsAction((JSONObject) JSON.parse(raw), m_dir.toFile(), "job", Map.of("mapped.java", "x/y.java"), "java").run();
		Assessment a = new Assessment(m_dir.resolve("job.xml").toFile(), true);
		List<Finding> f = a.getFindingList();
		assertEquals(List.of("High", "Medium", "Low", "Info", "None", "Critical", "None", "None"),
				f.stream().map(x -> x.getData().getSeverity()).collect(Collectors.toList()));
		assertEquals(Map.of("a/b/c.java", 9), a.getFileMap().entrySet().stream()
				.collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().getLinesOfCode())));
		List<Taint> first = f.get(0).getTrace().getTaintList();
		assertEquals(List.of("Source", "Sink"), first.stream().map(Taint::getTrace_type).collect(Collectors.toList()));
		assertEquals(List.of("abc", ""), first.stream().map(Taint::getHighlight).collect(Collectors.toList()));
		List<Taint> second = f.get(1).getTrace().getTaintList();
		assertEquals(List.of("Source", "Sink"), second.stream().map(Taint::getTrace_type).collect(Collectors.toList()));
		assertEquals("sink();", second.get(1).getSite().getContext());
		assertEquals("x/y.java", f.get(1).getSite().getFile());
		assertEquals("a b", f.get(2).getSite().getContext());
		assertEquals(null, f.get(2).getTrace());
		assertEquals("c\uD83D\uDE00", f.get(3).getSite().getContext());
		assertEquals("0", f.get(7).getSite().getColumn());
		assertEquals(List.of(0, 0), f.get(7).getTrace().getTaintList().stream().map(t -> t.getSite().getLine()).collect(Collectors.toList()));
	}

	private static String finding(String severity, String context, String sites) {
		return "{\"line\": \"4\", \"column\": \"2\", \"file\": \"" + (severity.equals("1") ? "mapped.java" : "a.java") + "\", \"context\": \""
				+ context.replace("\u0001", "\\u0001") + "\", \"vulnName\": \"V\", \"vulnType\": \"T\", \"confidence\": \"high\", \"severity\": \""
				+ severity + "\"" + (sites == null ? "" : ", \"sites\": " + sites) + "}";
	}

	@Test
	void serverAndTransferFailuresBecomeScannerExceptions() throws Exception {
		Path blob = m_dir.resolve("blob.zip");
		try (FakeHttpServer server = new FakeHttpServer((method, path, body) -> {
			if (path.endsWith("/StorageSas/scans")) {
				return new Object[] { 200, "{\"sasUri\": \"" + blob + "?sig=secret\"}" };
			}
			if (path.endsWith("/Scan/SubmitScan")) {
				return new Object[] { 200, body.contains("detailed") ? "{\"errorMessageDetails\": \"quota reached\"}" : "{}" };
			}
			return new Object[] { 500, "boom" };
		})) {
			String url = "http://" + server.getAddress();
			SourceCodeScannerProgress progress = new SourceCodeScannerProgress(new Recorder(), m_dir.toFile());
			File zip = zip(Map.of("a.js", "x".getBytes(StandardCharsets.UTF_8)));
			SourceCodeScannerException e = assertThrows(SourceCodeScannerException.class, new ScanJob(zip, "job", "java", progress, url)::execute);
			assertEquals("Cannot submit the scan: Unknown error", e.getMessage());
			e = assertThrows(SourceCodeScannerException.class, new ScanJob(zip, "job", "detailed", progress, url)::execute);
			assertEquals("Cannot submit the scan: quota reached", e.getMessage());

			e = assertThrows(SourceCodeScannerException.class, () -> new RequestHandler(url).executeGetRequest("/status"));
			assertEquals(-2147483443, e.getErrorCode());
			assertEquals("The request failed with HTTP status 500: boom", e.getMessage());

			e = assertThrows(SourceCodeScannerException.class,
					() -> new BlobScanStorage("job", new SourceCodeScannerLogManager(m_dir.toFile()), url).storeFile(m_dir.resolve("none.zip").toFile()));
			assertEquals("The azcopy transfer failed.", e.getMessage());
			assertFalse(Files.readString(m_dir.resolve("sourceCodeScanner.log")).contains("secret"));
		}
	}

	@Test
	void aJobGivenItsOwnServiceGetsItsResultsFromThere() throws Exception {
		CloudEngine other = new CloudEngine(0, m_dir.resolve("blobs").toFile());
		other.start();
		try {
			SourceCodeScannerProgress progress = new SourceCodeScannerProgress(new Recorder(), m_dir.toFile());
			ScanJob job = new ScanJob(zip(Map.of("a.js", "eval(x)".getBytes(StandardCharsets.UTF_8))), "job-42", "javascript", progress, other.getUrl());
			ActionRunner.executeAction(new AnalysisAction(job, progress), progress, 1);
			job.getResult().getRawResult(m_dir.toFile());
			assertTrue(Files.readString(m_dir.resolve(job.getJobId() + ".json")).contains("FilesFindings"));
		} finally {
			other.stop();
		}
	}

	@Test
	void anInterruptEndsTheWaitForTheScanAndTheTries() throws Exception {
		SourceCodeScannerProgress progress = new SourceCodeScannerProgress(new Recorder(), m_dir.toFile());
		ScanJob job = new ScanJob(zip(Map.of("a.js", "x".getBytes(StandardCharsets.UTF_8))), "job-42", "javascript", progress, null) {
			@Override
			public boolean isComplete() {
				return false;
			}
		};
		Exception[] failure = { null };
		Thread thread = new Thread(() -> {
			try {
				ActionRunner.executeAction(new AnalysisAction(job, progress), progress);
			} catch (SourceCodeScannerException e) {
				failure[0] = e;
			}
		});
		thread.setDaemon(true);
		thread.start();
		Thread.sleep(1000);
		thread.interrupt();
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertEquals("The scan did not complete.", failure[0].getMessage());
	}

	@Test
	void theRunnerReportsEachFailureAndGivesUpAfterItsTries() throws Exception {
		Recorder progress = new Recorder();
		int[] runs = { 0 };
		IAction action = new IAction() {
			@Override
			public void run() throws SourceCodeScannerException {
				if (runs[0]++ == 0) {
					throw new SourceCodeScannerException("boom");
				}
			}

			@Override
			public String getDescription() {
				return "Step";
			}
		};
		SourceCodeScannerException e = assertThrows(SourceCodeScannerException.class, () -> ActionRunner.executeAction(action, progress, 1));
		assertEquals("Step failed after 1 tries.", e.getMessage());
		ActionRunner.executeAction(action, progress, 1);
		assertEquals(List.of("Step failed: boom. Tries left: 0", "Step succeeded."), progress.m_texts);
		assertThrows(SourceCodeScannerException.class, () -> ActionRunner.executeAction(action, progress, 0));
		assertEquals(2, runs[0]);
	}
}
