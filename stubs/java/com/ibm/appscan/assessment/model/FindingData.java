// Stand-in for the host: what a finding records: site, trace, severities, confidence, note and vulnerability type.
package com.ibm.appscan.assessment.model;

public class FindingData {
	private final Trace m_trace;
	private final String m_file;
	private final Site m_site;
	private String m_note;
	private final String m_modifiedSeverity;
	private final String m_api;
	private final String m_confidence;
	private final String m_severity;
	private final String m_vulnType;
	private final String m_traceType;
	private final String m_cwe;
	private final String m_fingerprint;

	public FindingData(Trace trace, String file, Site site, String note, String modifiedSeverity, String api,
			String confidence, String severity, String vulnType, String traceType, String cwe, String fingerprint) {
		m_trace = trace;
		m_file = file;
		m_site = site;
		m_note = note;
		m_modifiedSeverity = modifiedSeverity;
		m_api = api;
		m_confidence = confidence;
		m_severity = severity;
		m_vulnType = vulnType;
		m_traceType = traceType;
		m_cwe = cwe;
		m_fingerprint = fingerprint;
	}

	public Trace getTrace() { return m_trace; }
	public String getFile() { return m_file; }
	public Site getSite() { return m_site; }
	public String getNote() { return m_note; }
	public String getModifiedSeverity() { return m_modifiedSeverity; }
	public String getApi() { return m_api; }
	public String getConfidence() { return m_confidence; }
	public String getSeverity() { return m_severity; }
	public String getVuln_type() { return m_vulnType; }
	public String getTraceType() { return m_traceType; }
	public String getCwe() { return m_cwe; }
	public String getFingerprint() { return m_fingerprint; }

	public void setNote(String note) {
		m_note = note;
	}
}
