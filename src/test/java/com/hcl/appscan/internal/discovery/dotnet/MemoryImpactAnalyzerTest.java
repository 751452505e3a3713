/*
 * Tests MemoryImpactAnalyzer's cost estimate and how constructing a DotNetStrategy turns that
 * estimate into the BIG_DATA_FLOW system property. The cost is 0.02 per line plus 0.5 per
 * complexity point, and it engages only above 3000. The analyzer reports only on recognised .NET
 * source files. When reading fails, the decision falls back to a count of more than 500 files. The
 * main tool prints one report per subfolder, smallest first.
 */
package com.hcl.appscan.internal.discovery.dotnet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.appscan.common.model.IScanFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Run;

class MemoryImpactAnalyzerTest {
	@TempDir
	Path m_dir;

	@AfterEach
	void tearDown() {
		// BIG_DATA_FLOW is process-wide, so it is cleared after each test to keep one test's
		// decision out of the next.
		System.clearProperty("BIG_DATA_FLOW");
	}

	/**
	 * Writes count lines of "x", which add lines but no complexity.
	 */
	private File lines(String name, int count) throws IOException {
		Path file = m_dir.resolve(name);
		Files.write(file, IntStream.range(0, count).mapToObj(i -> "x").collect(Collectors.toList()));
		return file.toFile();
	}

	private static Set<IScanFile> scanFiles(File... files) {
		Set<IScanFile> set = new HashSet<>();
		for (File f : files) {
			set.add(IScanFile.of(f));
		}
		return set;
	}

	@Test
	void aCostOfExactly3000DoesNotEngageAndMoreDoesAndSetsTheBigDataFlow() throws Exception {
		// 150,000 lines × 0.02 = 3000.0, exactly the limit, which does not engage; 150,001 lines
		// give 3000.02, which does.
		File budget = lines("Budget.cs", 150_000);
		MemoryImpactAnalyzer.GlobalMetricsReport report = MemoryImpactAnalyzer.analyzeFileList(List.of(budget));
		assertEquals(3000.0, report.engagementDecision.totalCalculatedCost);
		assertFalse(report.engagementDecision.shouldEngage);
		new DotNetStrategy(m_dir.toFile(), scanFiles(budget));
		assertNull(System.getProperty("BIG_DATA_FLOW"));

		File over = lines("Over.vb", 150_001);
		assertTrue(MemoryImpactAnalyzer.analyzeFileList(List.of(over)).engagementDecision.shouldEngage);
		new DotNetStrategy(m_dir.toFile(), scanFiles(over));
		assertEquals("true", System.getProperty("BIG_DATA_FLOW"));
	}

	@Test
	void keywordsAndOperatorsAreCountedAndOtherFilesSkipped() throws Exception {
		Path code = m_dir.resolve("Code.cs");
		Files.writeString(code, "if (a && b) { return c ? d : e; }\nforeach (var x in items) await Run();\nElse If y AndAlso z Then\n");
		Path bad = m_dir.resolve("Latin1.cs");
		Files.write(bad, new byte[] { 'i', 'f', ' ', (byte) 0xC3, (byte) 0x28, '\n' });
		Path other = m_dir.resolve("notes.txt");
		Files.writeString(other, "if if if");
		// Only Code.cs gets a report: the file with raw bytes and the .txt file are skipped. Its 3
		// lines and score of 7 give 3 × 0.02 + 7 × 0.5 = 3.56.
		MemoryImpactAnalyzer.GlobalMetricsReport report = MemoryImpactAnalyzer.analyzeFileList(List.of(code.toFile(), bad.toFile(), other.toFile()));
		assertEquals(1, report.individualReports.size());
		assertEquals(7, report.globalComplexityScore);
		assertEquals(3, report.totalLinesCombined);
		assertEquals(3 * 0.02 + 7 * 0.5, report.engagementDecision.totalCalculatedCost, 1e-9);

		// An empty list costs 0.0 and does not engage.
		MemoryImpactAnalyzer.GlobalMetricsReport empty = MemoryImpactAnalyzer.analyzeFileList(List.of());
		assertFalse(empty.engagementDecision.shouldEngage);
		assertEquals(0.0, empty.engagementDecision.totalCalculatedCost);
	}

	@Test
	void whenTheAnalysisFailsMoreThan500FilesEngage() {
		Set<IScanFile> failing = new HashSet<>();
		IntStream.range(0, 500).forEach(i -> failing.add(unreadable(i)));
		// With 500 unreadable files the analysis fails and the file count does not exceed 500, so
		// nothing is set; the 501st file sets BIG_DATA_FLOW.
		new DotNetStrategy(m_dir.toFile(), failing);
		assertNull(System.getProperty("BIG_DATA_FLOW"));
		failing.add(unreadable(500));
		new DotNetStrategy(m_dir.toFile(), failing);
		assertEquals("true", System.getProperty("BIG_DATA_FLOW"));
	}

	/**
	 * Every access to the file throws, which makes the analysis of the set fail.
	 */
	private static IScanFile unreadable(int index) {
		return () -> {
			throw new UncheckedIOException(new IOException("unreadable " + index));
		};
	}

	@Test
	void theReportListsEachSubfolderSmallestFirstAndRejectsBadArguments() throws Exception {
		Files.createDirectories(m_dir.resolve("big"));
		Files.createDirectories(m_dir.resolve("small"));
		Files.writeString(m_dir.resolve("big/A.cs"), "if (x) {}");
		Files.writeString(m_dir.resolve("big/B.vb"), "If x Then");
		Files.writeString(m_dir.resolve("small/C.cshtml"), "@if (x) {}");
		Files.writeString(m_dir.resolve("small/metrics"), "if");
		Files.writeString(m_dir.resolve("small/foo.docs"), "if");
		// Only C.cshtml counts in small, since metrics and foo.docs are skipped, against two files
		// in big; so small is printed first.
		String out = main(m_dir.toString());
		int small = out.indexOf("Target: " + m_dir.resolve("small"));
		int big = out.indexOf("Target: " + m_dir.resolve("big"));
		assertTrue(small > 0 && big > small, out);
		assertTrue(out.contains("Files: 1\n") && out.contains("Files: 2\n") && out.contains("Decision: false") && out.contains("Decision Cost: "), out);

		// With no arguments, or with a folder that does not exist, main prints an error instead of
		// a report.
		assertTrue(main().startsWith("Error: Please provide a root directory path"));
		assertTrue(main(m_dir.resolve("missing").toString()).startsWith("Error: The provided path is not a valid directory"));
	}

	private static String main(String... args) {
		return Run.capturingOutput(() -> MemoryImpactAnalyzer.main(args));
	}
}
