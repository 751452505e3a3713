// Stand-in for the host: an assessment (details, file map, kept and excluded findings), saved to and read from one plain XML format.
package com.ibm.appscan.assessment.model;

import com.ibm.appscan.assessment.AssessmentException;
import com.ibm.appscan.assessment.model.finding.HybridFinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Assessment {
	private final DetailsNode m_details = new DetailsNode();
	private final Map<String, FileInfo> m_files = new LinkedHashMap<>();
	private final List<Finding> m_findings = new ArrayList<>();
	private final List<Finding> m_excluded = new ArrayList<>();

	public Assessment() {
	}

	/**
	 * Reads an assessment that save wrote.
	 * 
	 * @param loadFindings If false, only the details and the file map are read.
	 */
	public Assessment(File file, boolean loadFindings) throws AssessmentException {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			m_details.setApplication(root.getAttribute("application"));
			for (Element f : children(root, "File")) {
				addFileToMap(f.getAttribute("path"), Integer.parseInt(f.getAttribute("loc")), f.getAttribute("language"));
			}
			if (loadFindings) {
				for (Element f : children(root, "Finding")) {
					Finding finding = readFinding(f);
					if (Boolean.parseBoolean(f.getAttribute("excluded"))) {
						addExcludedFinding(finding);
					} else {
						addFinding(finding);
					}
				}
			}
		} catch (Exception e) {
			throw new AssessmentException("Cannot read the assessment " + file + ": " + e.getMessage(), e);
		}
	}

	public DetailsNode getDetailsNode() {
		return m_details;
	}

	public void copyAssessmentDetails(Assessment other) {
		m_details.setApplication(other.m_details.getApplication());
		m_files.putAll(other.m_files);
	}

	public void addFileToMap(String path, int linesOfCode, String language) {
		m_files.put(path, new FileInfo(linesOfCode, language));
	}

	public Map<String, FileInfo> getFileMap() {
		return m_files;
	}

	/** The kept findings, grouped by file. */
	public Map<String, List<Finding>> getFindingMap() {
		Map<String, List<Finding>> map = new LinkedHashMap<>();
		m_findings.forEach(f -> map.computeIfAbsent(f.getData().getFile(), k -> new ArrayList<>()).add(f));
		return map;
	}

	public List<Finding> getFindingList() {
		return m_findings;
	}

	public Collection<Finding> getExcludedFindings() {
		return m_excluded;
	}

	public void addFinding(Finding finding) {
		finding.setExcluded(false);
		m_findings.add(finding);
	}

	public void addExcludedFinding(Finding finding) {
		finding.setExcluded(true);
		m_excluded.add(finding);
	}

	public void save(File file) throws AssessmentException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("Assessment");
			root.setAttribute("application", m_details.getApplication() == null ? "" : m_details.getApplication());
			doc.appendChild(root);
			m_files.forEach((path, info) -> {
				Element f = child(root, "File");
				f.setAttribute("path", path);
				f.setAttribute("loc", Integer.toString(info.getLinesOfCode()));
				set(f, "language", info.getLanguage());
			});
			List<Finding> all = new ArrayList<>(m_findings);
			all.addAll(m_excluded);
			for (Finding finding : all) {
				writeFinding(child(root, "Finding"), finding);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception e) {
			throw new AssessmentException("Cannot save the assessment " + file + ": " + e.getMessage(), e);
		}
	}

	private static void writeFinding(Element e, Finding finding) {
		FindingData d = finding.getData();
		set(e, "excluded", Boolean.toString(finding.isExcluded()));
		set(e, "hybrid", Boolean.toString(finding instanceof HybridFinding));
		set(e, "file", d.getFile());
		set(e, "note", d.getNote());
		set(e, "modifiedSeverity", d.getModifiedSeverity());
		set(e, "api", d.getApi());
		set(e, "confidence", d.getConfidence());
		set(e, "severity", d.getSeverity());
		set(e, "vulnType", d.getVuln_type());
		set(e, "traceType", d.getTraceType());
		set(e, "cwe", d.getCwe());
		set(e, "fingerprint", d.getFingerprint());
		writeSite(child(e, "Site"), d.getSite());
		if (d.getTrace() != null) {
			Element trace = child(e, "Trace");
			List<Taint> taints = d.getTrace().getTaintList();
			for (int i = 0; i < taints.size(); i++) {
				Taint t = taints.get(i);
				Element taint = child(trace, "Taint");
				set(taint, "separator", d.getTrace().getSeparator(i));
				set(taint, "index", Integer.toString(t.getIndex()));
				set(taint, "highlight", t.getHighlight());
				set(taint, "sanitizer", t.getSanitizer());
				set(taint, "type", t.getTrace_type());
				writeSite(child(taint, "Site"), t.getSite());
			}
		}
	}

	private static Finding readFinding(Element e) {
		Trace trace = null;
		List<Element> traces = children(e, "Trace");
		if (!traces.isEmpty()) {
			trace = new Trace();
			for (Element t : children(traces.get(0), "Taint")) {
				trace.addTaintItem(new Taint(readSite(children(t, "Site").get(0)), Integer.parseInt(t.getAttribute("index")),
						get(t, "highlight"), get(t, "sanitizer"), get(t, "type")), get(t, "separator"));
			}
		}
		FindingData data = new FindingData(trace, get(e, "file"), readSite(children(e, "Site").get(0)), get(e, "note"),
				get(e, "modifiedSeverity"), get(e, "api"), get(e, "confidence"), get(e, "severity"), get(e, "vulnType"),
				get(e, "traceType"), get(e, "cwe"), get(e, "fingerprint"));
		return Boolean.parseBoolean(e.getAttribute("hybrid")) ? new HybridFinding(data) : new Finding(data);
	}

	private static void writeSite(Element e, Site s) {
		set(e, "file", s.getFile());
		set(e, "line", Integer.toString(s.getLine()));
		set(e, "ordinal", Integer.toString(s.getOrdinal()));
		set(e, "caller", s.getCaller());
		set(e, "filePath", s.getFilePath());
		set(e, "context", s.getContext());
		set(e, "method", s.getMethod());
		set(e, "signature", s.getSignature());
		set(e, "language", s.getLanguage());
		set(e, "className", s.getClassName());
		set(e, "api", s.getApi());
		set(e, "column", s.getColumn());
	}

	private static Site readSite(Element e) {
		return new Site(get(e, "file"), Integer.parseInt(e.getAttribute("line")), Integer.parseInt(e.getAttribute("ordinal")),
				get(e, "caller"), get(e, "filePath"), get(e, "context"), get(e, "method"), get(e, "signature"),
				get(e, "language"), get(e, "className"), get(e, "api"), get(e, "column"));
	}

	/** A null value is left out, so that it reads back as null. */
	private static void set(Element e, String name, String value) {
		if (value != null) {
			e.setAttribute(name, value);
		}
	}

	private static String get(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static Element child(Element parent, String name) {
		Element e = parent.getOwnerDocument().createElement(name);
		parent.appendChild(e);
		return e;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element && ((Element) nodes.item(i)).getTagName().equals(name)) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}

	/** The assessment's details. */
	public static class DetailsNode {
		private String m_application;

		public String getApplication() {
			return m_application;
		}

		public void setApplication(String application) {
			m_application = application;
		}
	}

	/** A scanned file: its lines of code and language. */
	public static class FileInfo {
		private final int m_linesOfCode;
		private final String m_language;

		public FileInfo(int linesOfCode, String language) {
			m_linesOfCode = linesOfCode;
			m_language = language;
		}

		public int getLinesOfCode() {
			return m_linesOfCode;
		}

		public String getLanguage() {
			return m_language;
		}
	}
}
