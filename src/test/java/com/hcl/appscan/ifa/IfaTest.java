/*
 * Runs Ifa on assessments built with the Findings helper and checks which findings are kept or
 * excluded, the notes IFA writes on them, and the lines in temp/logs/appscan.log. The tests use
 * the local trace service, a remote one served by stubs.TraceService with a fallback when it is
 * unreachable, a disabled Ifa, a run in a separate JVM with no trace model, the JavaScript
 * predicate, and the 0.5 score boundary through a custom BaseTraceModel. The properties these
 * tests set are cleared in tearDown.
 */
package com.hcl.appscan.ifa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.appscan.ifa.common.IfaAssessment;
import com.hcl.appscan.ifa.common.IfaLog;
import com.hcl.appscan.ifa.common.IfaQueue;
import com.hcl.appscan.ifa.nlp.model.Trace.BaseTraceModel;
import com.hcl.appscan.ifa.nlp.model.Trace.IfaJavaService;
import com.ibm.appscan.assessment.model.Assessment;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.assessment.model.finding.HybridFinding;
import com.ibm.appscan.common.error.AppScanException;
import com.ibm.appscan.common.logging.ILogManager;
import com.ibm.appscan.common.logging.Message;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.TraceService;
import testsupport.Findings;
import testsupport.Run;

class IfaTest {
	/**
	 * A trace from WEB_SOURCE to SQL_SINK is what the kept Java finding javaGood has; its note
	 * reports a probability of 0.95.
	 */
	private static final String WEB_SOURCE = "javax.servlet.http.HttpServletRequest.getParameter(java.lang.String)";
	private static final String SQL_SINK = "java.sql.Statement.executeQuery(java.lang.String)";

	@TempDir
	Path m_dir;

	@BeforeEach
	void setUp() {
		System.setProperty("TEMP_DIR", m_dir.resolve("temp").toString());
	}

	@AfterEach
	void tearDown() {
		System.clearProperty("TEMP_DIR");
		System.clearProperty("include_custom_high_severity");
		System.clearProperty("ML_SERVICES_ENDPOINT");
	}

	/**
	 * The log lives under TEMP_DIR, so each test reads its own file.
	 */
	private String log() throws Exception {
		return Files.readString(m_dir.resolve("temp/logs/appscan.log"));
	}

	/**
	 * Findings are compared by site context in a set, so neither order nor duplicates affect the
	 * comparison.
	 */
	private static Set<String> contexts(Collection<Finding> findings) {
		Set<String> set = new HashSet<>();
		findings.forEach(f -> set.add(f.getSite().getContext()));
		return set;
	}

	/**
	 * Builds a High/High finding whose trace runs through the given signatures and ends in "Sink".
	 */
	private static Finding traced(String language, String context, String... signatures) {
		return Findings.finding(language, "High", "High", Findings.trace(language, "Sink", signatures), context);
	}

	@Test
	void everyLayerDecidesItsFindingsWithTheLocalTraceService() throws Exception {
		// With this property set, customHigh is kept, and its note says the severity was changed
		// to High.
		System.setProperty("include_custom_high_severity", "true");
		Map<String, Finding> f = new LinkedHashMap<>();
		// This finding is added as already excluded and ends up among the excluded findings.
		f.put("excluded", Findings.finding("Java", "High", "High", null, "excluded"));
		f.put("ai", Findings.finding("AI_ASSETS", "High", "Low", null, "ai"));
		f.put("hybrid", new HybridFinding(Findings.finding("Java", "High", "Low", null, "hybrid").getData()));
		f.put("jsHigh", Findings.finding("JavaScript", "High", "High", null, "document.write(x)"));
		f.put("jsLow", Findings.finding("JavaScript", "High", "Low", null, "eval(y)"));
		f.put("jsInfo", Findings.finding("JavaScript", "High", "Info", null, "document.write(z)"));
		// The extra arguments give the file src/App.java, the method Caller.run and the value
		// "High".
		f.put("customHigh", Findings.finding("Java", "Low", "Medium", null, "customHigh", "src/App.java", "Caller.run", "High"));
		f.put("noTrace", Findings.finding("Java", "High", "Medium", null, "noTrace"));
		f.put("lostSink", Findings.finding("Java", "High", "High", Findings.trace("Java", "LostSink", WEB_SOURCE, SQL_SINK), "lostSink"));
		f.put("notVulnerable", Findings.finding("Java", "NotVulnerable", "High", Findings.trace("Java", "Sink", WEB_SOURCE, SQL_SINK), "nv"));
		f.put("info", Findings.finding("Java", "Info", "High", Findings.trace("Java", "Sink", WEB_SOURCE, SQL_SINK), "info"));
		f.put("unknown", Findings.finding("Java", "High", "Unknown", Findings.trace("Java", "Sink", WEB_SOURCE, SQL_SINK), "unknown"));
		// A trace with only the sink signature is excluded.
		f.put("oneTaint", traced("Java", "oneTaint", SQL_SINK));
		// The file path under src/test makes IFA exclude it with the note about test code.
		f.put("testCode", Findings.finding("Java", "High", "High", Findings.trace("Java", "Sink", WEB_SOURCE, SQL_SINK), "testCode",
				"src/test/AppTest.java", "Caller.run", null));
		f.put("badSink", traced("Java", "badSink", WEB_SOURCE, "com.acme.User.getName()"));
		// The method AspDotNetMvcFramework.Controller.Index makes IFA keep it with the note about
		// a framework entry point.
		f.put("f4f", Findings.finding(".NET", "High", "High", Findings.trace(".NET", "Sink", "com.acme.Util.load()", "Db.Save(x)"), "f4f",
				"src/App.cs", "AspDotNetMvcFramework.Controller.Index", null));
		f.put("javaGood", traced("Java", "stmt.executeQuery(q)", WEB_SOURCE, SQL_SINK));
		f.put("dotnetBad", traced(".NET", "cmd.Run()", "com.acme.Util.load()", "Db.Save(x)"));
		f.put("sparkWeb", traced("Python", "sparkWeb", WEB_SOURCE, "os.system(cmd)"));
		f.put("sparkGetter", traced("Python", "sparkGetter", "com.acme.Config.getValue()", "os.system(cmd)"));
		f.put("rest", Findings.finding("Java", "Medium", "High", null, "rest"));
		Assessment a = new Assessment();
		a.getDetailsNode().setApplication("demo");
		// The LinkedHashMap keeps insertion order, so the findings enter the assessment in the
		// order listed.
		f.forEach((k, v) -> {
			if (k.equals("excluded")) {
				a.addExcludedFinding(v);
			} else {
				a.addFinding(v);
			}
		});

		Assessment result;
		try (Ifa ifa = new Ifa()) {
			result = ifa.apply(a);
		}

		// 8 of the 21 active findings are kept, and the other 13 plus the pre-excluded one end up
		// excluded, as the log line checks confirm.
		Set<String> kept = Set.of("ai", "hybrid", "jsHigh", "customHigh", "f4f", "javaGood", "sparkWeb", "rest");
		Set<String> keptContexts = new HashSet<>();
		Set<String> excludedContexts = new HashSet<>();
		f.forEach((k, v) -> (kept.contains(k) ? keptContexts : excludedContexts).add(v.getSite().getContext()));
		assertEquals(keptContexts, contexts(result.getFindingList()));
		assertEquals(excludedContexts, contexts(result.getExcludedFindings()));

		assertEquals("IFA model: Probability that the finding is interesting: 0.9", f.get("jsHigh").getNote());
		assertEquals("IFA model: Probability that the finding is interesting: 0.95", f.get("javaGood").getNote());
		assertEquals("IFA model: Probability that the finding is not interesting: 0.8", f.get("dotnetBad").getNote());
		// jsInfo is excluded without any note being set.
		assertEquals(null, f.get("jsInfo").getNote());
		assertEquals("IFA: The finding has no trace and is not kept by the filters.", f.get("noTrace").getNote());
		assertEquals("IFA: The trace ends in a lost sink.", f.get("lostSink").getNote());
		assertEquals("IFA: The finding has the Info severity.", f.get("info").getNote());
		assertEquals("IFA: The finding is in test code.", f.get("testCode").getNote());
		assertEquals("IFA: The trace goes through a framework entry point.", f.get("f4f").getNote());
		assertEquals("IFA: The severity was changed to High.", f.get("customHigh").getNote());
		String log = log();
		assertTrue(log.contains("IFA on the application demo"), log);
		assertTrue(log.contains("Finding Compressor Ifa Layer (Local Trace Ifa Layer)"), log);
		assertTrue(log.contains("IFA model version: Local 2.0.1"), log);
		// The Java service's own log shows that it got the stop signal when Ifa was closed.
		assertTrue(Files.readString(IfaJavaService.getLogFile().toPath()).contains("got stop signal"));
		assertTrue(log.contains("Findings after IFA: 8") && log.contains("Findings: 21") && log.contains("Findings excluded: 13"), log);
	}

	@Test
	void theRemoteTraceServiceScoresTracedFindingsAndAnUnreachableOneFallsBackToTheLocal() throws Exception {
		// The service is created with 0, and the test then connects through whatever port getPort
		// reports.
		TraceService service = new TraceService(0);
		service.start();
		try {
			// The endpoint is given as host:port.
			System.setProperty("ML_SERVICES_ENDPOINT", "127.0.0.1:" + service.getPort());
			Assessment a = new Assessment();
			List<Finding> good = new ArrayList<>();
			for (int i = 0; i < 10; i++) {
				Finding finding = traced("Java", "q" + i, WEB_SOURCE, SQL_SINK);
				good.add(finding);
				a.addFinding(finding);
			}
			Finding bad = traced(".NET", "cmd.Run()", "com.acme.Util.load()", "Db.Save(x)");
			a.addFinding(bad);
			Assessment result;
			try (Ifa ifa = new Ifa()) {
				result = ifa.apply(a);
			}
			assertEquals(contexts(good), contexts(result.getFindingList()));
			// The ten WEB_SOURCE to SQL_SINK findings are kept, and only the .NET finding is
			// excluded.
			assertEquals(List.of(bad), new ArrayList<>(result.getExcludedFindings()));
			assertTrue(log().contains("Connected to the remote IFA trace service") && log().contains("IFA model version: stand-in-1"), log());
		} finally {
			service.stop();
		}

		// Constructing Ifa is enough to try this endpoint. The log then shows that the remote
		// service for Java and DotNET could not be reached and the local one was started.
		System.setProperty("ML_SERVICES_ENDPOINT", "127.0.0.1:1");
		try (Ifa ifa = new Ifa()) {
			assertTrue(log().contains("The remote IFA trace service for Java, DotNET cannot be reached."), log());
			assertTrue(log().contains("The local IFA trace service for Java, DotNET was started."), log());
		}
	}

	@Test
	void disabledIfaIncludesAllAndFails() {
		List<String> messages = new ArrayList<>();
		// Collects the text of every message and throwable, so the assertions can search what Ifa
		// logged.
		ILogManager logger = new ILogManager() {
			@Override
			public void log(Message message) {
				messages.add(message.getText());
			}

			@Override
			public void log(Throwable throwable) {
				messages.add(throwable.getMessage());
			}
		};
		Assessment a = new Assessment();
		a.addFinding(Findings.finding("Java", "Info", "Unknown", null, "x"));
		// With false as the second argument, Ifa logs "Ifa is not enabled", still runs the Include
		// All layer, and then throws with the exact error code checked next.
		AppScanException e = assertThrows(AppScanException.class, () -> new Ifa(logger, false).apply(a));
		assertEquals(-2147483548, e.getErrorCode());
		assertTrue(messages.contains("Ifa is not enabled"), messages.toString());
		// The Include All row counts the one finding in and the same one finding included.
		assertTrue(String.join("\n", messages).contains("Include All Ifa Layer Include All Remaining\nFindings in: 1\nFindings included: 1"), messages.toString());
	}

	@Test
	void withoutATraceModelTracedFindingsMakeIfaFail() throws Exception {
		Assessment a = new Assessment();
		a.addFinding(traced("Java", "q", WEB_SOURCE, SQL_SINK));
		Path file = m_dir.resolve("in.xml");
		a.save(file.toFile());
		Files.createDirectories(m_dir.resolve("empty"));
		// Runs IfaExample in a separate JVM, with PRODUCT_ROOT pointing at an empty folder.
		Run.Result result = Run.java(null, "-DTEMP_DIR=" + m_dir.resolve("temp"), "-DPRODUCT_ROOT=" + m_dir.resolve("empty"), "IfaExample",
				file.toString(), m_dir.resolve("out.xml").toString());
		assertNotEquals(0, result.code());
		assertTrue(result.output().contains("Ifa completed with errors"), result.output());
		assertTrue(log().contains("No version of BaseTraceIfaLayer could be loaded"), log());
		// The run exits nonzero and out.xml is never written, so a failed Ifa saves nothing.
		assertFalse(m_dir.resolve("out.xml").toFile().exists());
	}

	@Test
	void javaScriptFindingsAreSelectedByLanguageOrByTheRuleList() {
		assertTrue(JavaScriptIfaLayer.predicate(Findings.finding("JavaScript", "High", "High", null, "x")));
		assertTrue(JavaScriptIfaLayer.predicate(Findings.finding("react-native", "High", "High", null, "x")));
		assertFalse(JavaScriptIfaLayer.predicate(Findings.finding("Java", "High", "High", null, "x")));
		Finding rule = Findings.finding("Custom", "High", "High", null, "x");
		assertFalse(JavaScriptIfaLayer.predicate(rule));
		// This finding names no JavaScript language, yet its site data and the .js file name make
		// the predicate select it.
		Finding unknownByRule = new Finding(new com.ibm.appscan.assessment.model.FindingData(null, "a.js",
				new com.ibm.appscan.assessment.model.Site("a.js", 1, 0, "", "", "x", "Add Trailers HTTP Response Splitting", "", "Unknown", "", "", "1"),
				null, null, "", "High", "High", "", "", "", ""));
		assertTrue(JavaScriptIfaLayer.predicate(unknownByRule));
	}

	@Test
	void aTraceScoreOfExactlyHalfExcludes() throws Exception {
		Finding half = traced("Java", "half", WEB_SOURCE, SQL_SINK);
		Finding above = traced("Java", "above", WEB_SOURCE, SQL_SINK);
		// Scores the finding half at exactly 0.5 and every other finding at 0.51.
		BaseTraceModel model = new BaseTraceModel() {
			@Override
			public Map<Finding, Float> getPredictedValue(Collection<Finding> findings) {
				Map<Finding, Float> values = new HashMap<>();
				findings.forEach(x -> values.put(x, x == half ? 0.5f : 0.51f));
				return values;
			}

			@Override
			public String getVersion() {
				return "test";
			}

			@Override
			public void close() {
			}
		};
		Assessment a = new Assessment();
		a.addFinding(half);
		a.addFinding(above);
		IfaAssessment ifa = new IfaAssessment(a, new IfaLog());
		// The layer is registered on its own queue with BaseTraceIfaLayer::predicate, so no other
		// layer decides these two findings.
		new IfaQueue().register(new BaseTraceIfaLayer(model) {
			@Override
			public String getIfaName() {
				return "Test";
			}
		}, BaseTraceIfaLayer::predicate).applyIfa(ifa);
		Assessment result = ifa.unwrap();
		// 0.51 is kept and 0.5 is excluded, so a score must be strictly above half to keep a
		// finding.
		assertEquals(List.of(above), result.getFindingList());
		assertEquals(List.of(half), new ArrayList<>(result.getExcludedFindings()));
	}
}
