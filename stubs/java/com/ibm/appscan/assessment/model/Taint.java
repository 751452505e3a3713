// Stand-in for the host: one step of a trace; its trace type (Source, TaintProp, Sink, LostSink, VirtualLostSink) gives the lost sink flags.
package com.ibm.appscan.assessment.model;

public class Taint {
	private final Site m_site;
	private final int m_index;
	private final String m_highlight;
	private final String m_sanitizer;
	private String m_traceType;

	public Taint(Site site, int index, String highlight, String sanitizer, String traceType) {
		m_site = site;
		m_index = index;
		m_highlight = highlight;
		m_sanitizer = sanitizer;
		m_traceType = traceType;
	}

	public Site getSite() { return m_site; }
	public int getIndex() { return m_index; }
	public String getHighlight() { return m_highlight; }
	public String getSanitizer() { return m_sanitizer; }
	public String getTrace_type() { return m_traceType; }

	public void setTrace_type(String traceType) {
		m_traceType = traceType;
	}

	public boolean isLostSink() {
		return "LostSink".equalsIgnoreCase(m_traceType);
	}

	public boolean isVirtualLostSink() {
		return "VirtualLostSink".equalsIgnoreCase(m_traceType);
	}
}
