/*
 * Tests the JavaScriptModel command-line tool. "read" writes findings.csv from the assessments in
 * a folder, and "test" writes test.csv with the model's predictions. Wrong arguments throw
 * IfaException, and the text helpers split, tokenize and filter the context.
 */
package com.hcl.appscan.ifa.nlp.model.JavaScript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hcl.appscan.ifa.nlp.feature.ShortFileFeature;
import com.ibm.appscan.assessment.model.Assessment;
import com.ibm.appscan.ifa.common.IfaException;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Findings;

class JavaScriptModelTest {
	@TempDir
	Path m_dir;

	/**
	 * Parses with the Excel CSV format and returns each record as a list, the header row first.
	 */
	private static List<List<String>> csv(Path file) throws Exception {
		try (FileReader reader = new FileReader(file.toFile())) {
			return CSVFormat.EXCEL.parse(reader).getRecords().stream().map(CSVRecord::toList).toList();
		}
	}

	@Test
	void theToolWritesTheReadAndTestCsvFilesWithTheModelsPredictions() throws Exception {
		Assessment a = new Assessment();
		a.addFinding(Findings.finding("JavaScript", "High", "High", null, "document.write(userName)", "web\\js\\app.js", "c", null));
		a.save(m_dir.resolve("a.ozasmt").toFile());
		// The notes file is not an assessment, and the output still has exactly one data row.
		Files.writeString(m_dir.resolve("notes.txt"), "not an assessment");

		JavaScriptModel.main(new String[] { "read", m_dir.toString() });
		// The context is split into lowercase words, the file is reduced to "app js", the label is
		// 1 and the last column names the assessment file.
		assertEquals(List.of(List.of("JavaScriptContextFeature", "JavaScriptShortFileFeature", "ConfidenceFeature", "MethodFeature",
				"SeverityFeature", "InterestingLabel", "assessment name"),
				List.of("document write user name ", "app js", "Definitive", "run", "High", "1", "a.ozasmt")), csv(m_dir.resolve("findings.csv")));

		JavaScriptModel.main(new String[] { "test", m_dir.toString() });
		List<List<String>> test = csv(m_dir.resolve("test.csv"));
		assertEquals(List.of("JavaScriptFilteredContextFeature", "JavaScriptShortFileFeature", "ConfidenceFeature", "MethodFeature",
				"SeverityFeature", "ContextFeature", "PredictionProbaLabel", "PredictionLabel", "InterestingLabel", "FileFeature",
				"LineFeature", "assessment name"), test.get(0));
		// Words outside the vocabulary become UNKNOWNTOKEN. The row also carries the raw context,
		// the 0.9 probability, the original file path and the assessment name.
		assertEquals(List.of("document write UNKNOWNTOKEN UNKNOWNTOKEN ", "app js", "Definitive", "run", "High", "document.write(userName)",
				"0.9", "Interesting", "1", "web\\js\\app.js", "3", "a.ozasmt"), test.get(1));
	}

	@Test
	void theToolRefusesWrongArguments() {
		assertThrows(IfaException.class, () -> JavaScriptModel.main(new String[] { "read" }));
		// The mode word is case sensitive, and a missing folder argument is refused too.
		assertThrows(IfaException.class, () -> JavaScriptModel.main(new String[] { "Read", m_dir.toString() }));
	}

	@Test
	void contextIsPreProcessedAndFilteredByTheVocabulary() {
		// camelCase is split into words, and operators and literals become named tokens.
		assertEquals("var user name equalsigntoken stringtoken starsigntoken numbertoken singlechartoken singlechartoken",
				JavaScriptModel.preProcess("var userName = 'x' * 42; a.__b").trim());
		// Known words are kept and "foo" is replaced by UNKNOWNTOKEN.
		assertEquals("document write UNKNOWNTOKEN ", JavaScriptModel.filterVocab(" document write foo "));
		// The short file is the last name after either separator, and a bare file name is returned
		// as is.
		assertEquals("main.js", new ShortFileFeature().getFeature(Findings.finding("JavaScript", "High", "High", null, "x", "src\\app/main.js", "c", null)));
		assertEquals("main.js", new ShortFileFeature().getFeature(Findings.finding("JavaScript", "High", "High", null, "x", "main.js", "c", null)));
	}
}
