/*
 * Tests the IfaQueue, IfaAssessment and IfaTarget machinery without any model. Each layer sees
 * only the findings that earlier layers left undecided, each finding can be decided once, and
 * unwrap refuses while any finding is left undecided. The tests also cover the compressor layer,
 * which passes a representative's decision and note to its whole group, and DisplayClassName.
 */
package com.hcl.appscan.ifa.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.appscan.ifa.common.util.DisplayClassName;
import com.hcl.appscan.ifa.common.util.ExcludeAllIfaLayer;
import com.hcl.appscan.ifa.common.util.FindingCompressorIfaLayer;
import com.hcl.appscan.ifa.common.util.IncludeAllIfaLayer;
import com.ibm.appscan.assessment.model.Assessment;
import com.ibm.appscan.assessment.model.Finding;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

import testsupport.Findings;

class IfaQueueTest {
	private static Assessment assessment(Finding... findings) {
		Assessment a = new Assessment();
		for (Finding f : findings) {
			a.addFinding(f);
		}
		return a;
	}

	@Test
	void layersRunInOrderOnWhatEarlierLayersLeftAndTheLogCountsEachRow() {
		Finding high = Findings.finding("Java", "High", "High", null, "a");
		Finding low = Findings.finding("Java", "Low", "High", null, "b");
		Finding info = Findings.finding("Java", "Info", "High", null, "c");
		List<Finding> seenBySecond = new ArrayList<>();
		IfaLog log = new IfaLog();
		IfaAssessment ifa = new IfaAssessment(assessment(high, low, info), log);
		// First takes only the Info finding, Second includes whatever remains, and Third gets
		// nothing.
		new IfaQueue()
				.register(new ExcludeAllIfaLayer("First"), f -> f.getData().getSeverity().equals("Info"))
				.register(new IncludeAllIfaLayer("Second", seenBySecond::add), f -> true)
				.register(new ExcludeAllIfaLayer("Third"), f -> true)
				.applyIfa(ifa);

		assertEquals(2, seenBySecond.size());
		assertTrue(!seenBySecond.contains(info));
		Assessment result = ifa.unwrap();
		assertEquals(List.of(info), new ArrayList<>(result.getExcludedFindings()));
		assertEquals(2, result.getFindingList().size());
		assertTrue(info.isExcluded());

		String text = log.toString();
		String nl = System.lineSeparator();
		// Each layer writes a row: its display name, then the counts in, included, excluded and
		// left, each on its own line.
		assertTrue(text.startsWith("Exclude All Ifa Layer First" + nl + "Findings in: 1" + nl + "Findings included: 0" + nl
				+ "Findings excluded: 1" + nl + "Findings left: 0" + nl), text);
		assertTrue(text.contains("Include All Ifa Layer Second" + nl + "Findings in: 2" + nl + "Findings included: 2"), text);
		assertTrue(text.contains("Exclude All Ifa Layer Third" + nl + "Findings in: 0"), text);
		assertTrue(log.getExceptions().isEmpty());
	}

	@Test
	void aFindingIsDecidedOnceAndUnwrapRefusesWhileFindingsAreLeft() {
		Finding a = Findings.finding("Java", "High", "High", null, "a");
		Finding b = Findings.finding("Java", "High", "High", null, "b");
		IfaLog log = new IfaLog();
		IfaAssessment ifa = new IfaAssessment(assessment(a, b), log);
		// A log row for 2 findings is opened, as a layer would do before deciding.
		ifa.newRow("layer", 2);
		IfaTarget root = new IfaTarget(ifa);
		IfaTarget first = root.slice(f -> true);
		// Both slices contain a, so the test can check that a decision made through one slice is
		// seen by the other.
		IfaTarget second = root.slice(f -> f == a);
		first.includeFinding(a);

		// a was already decided through first, so second throws instead of deciding it again.
		assertThrows(NoSuchElementException.class, () -> second.excludeFinding(a));
		assertEquals(0, first.slice(f -> f == a).size());
		// A decided finding leaves every slice and the root, so only b remains.
		assertEquals(1, root.size());
		// unwrap throws while b is still undecided.
		assertThrows(NoSuchElementException.class, ifa::unwrap);
		first.excludeFinding(b);
		Assessment result = ifa.unwrap();
		assertEquals(List.of(a), result.getFindingList());
		assertEquals(List.of(b), new ArrayList<>(result.getExcludedFindings()));
	}

	@Test
	void aCompressedGroupTakesItsRepresentativesDecisionAndNote() {
		Finding a1 = Findings.finding("Java", "High", "High", null, "same");
		// a1 and a2 share the context "same", so they form one group, and 3 findings compress to
		// 2.
		Finding a2 = Findings.finding("Java", "High", "High", null, "same");
		Finding b = Findings.finding("Java", "High", "High", null, "other");
		a2.setNote("earlier note");
		IIfaLayer decide = new IIfaLayer() {
			@Override
			public void applyIfa(IfaTarget t) {
				for (Finding f : t) {
					f.setNote("decided");
					if (f.getSite().getContext().equals("same")) {
						t.excludeFinding(f);
					}
				}
			}

			@Override
			public String getIfaName() {
				return "Decide";
			}

			@Override
			public void close() {
			}
		};
		IfaLog log = new IfaLog();
		IfaAssessment ifa = new IfaAssessment(assessment(a1, a2, b), log);
		FindingCompressorIfaLayer layer = new FindingCompressorIfaLayer(f -> f.getSite().getContext(), decide);
		new IfaQueue().register(layer, f -> true).applyIfa(ifa);

		assertTrue(a1.isExcluded() && a2.isExcluded());
		assertEquals(1, ifa.getFindings().size());
		assertTrue(ifa.getFindings().contains(b));
		assertEquals("decided", b.getNote());
		// Which of a1 and a2 is the representative is not fixed. The other group member keeps a2's
		// earlier note, with "decided" appended on a new line.
		String grouped = a1.getNote() == null || a1.getNote().equals("decided") ? a2.getNote() : a1.getNote();
		assertEquals("earlier note" + System.lineSeparator() + "decided", grouped);
		assertEquals("FindingCompressorIfaLayer(Decide)", layer.getIfaName());
		assertTrue(log.getLayerMessages().iterator().next().getText().endsWith("compressed 3 to 2"));
	}

	@Test
	void displayClassNameSplitsWordsAndKeepsJavaScript() {
		// Words are split at capital letters, "JavaScript" stays one word, and a parenthesized
		// name gets a space before the parenthesis.
		assertEquals("Include All Ifa Layer", DisplayClassName.getDisplayClassName("IncludeAllIfaLayer"));
		assertEquals("Finding Compressor Ifa Layer (Local Trace Ifa Layer)",
				DisplayClassName.getDisplayClassName("FindingCompressorIfaLayer(LocalTraceIfaLayer)"));
		assertEquals("JavaScript Ifa Layer", DisplayClassName.getDisplayClassName("JavaScriptIfaLayer"));
	}
}
