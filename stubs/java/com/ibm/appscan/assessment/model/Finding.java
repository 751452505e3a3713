// Stand-in for the host: a finding; its language comes from its site, its excluded flag from the assessment that holds it.
package com.ibm.appscan.assessment.model;

import com.ibm.appscan.common.Language;

public class Finding {
	private final FindingData m_data;
	private boolean m_excluded;

	public Finding(FindingData data) {
		m_data = data;
	}

	public FindingData getData() {
		return m_data;
	}

	public String getNote() {
		return m_data.getNote();
	}

	public void setNote(String note) {
		m_data.setNote(note);
	}

	public Site getSite() {
		return m_data.getSite();
	}

	public Trace getTrace() {
		return m_data.getTrace();
	}

	public Language.LANGUAGE getLanguage() {
		return Language.LANGUAGE.fromName(getSite() == null ? null : getSite().getLanguage());
	}

	public boolean isExcluded() {
		return m_excluded;
	}

	void setExcluded(boolean excluded) {
		m_excluded = excluded;
	}

	public boolean isLostSink() {
		return getTrace() != null && getTrace().getSink() != null && getTrace().getSink().isLostSink();
	}

	public boolean isVirtualLostSink() {
		return getTrace() != null && getTrace().getSink() != null && getTrace().getSink().isVirtualLostSink();
	}

	/** Non-null (false) when the trace is not good for the finding's language: it has no step from a source to a sink. */
	public Boolean isLangSpecificGoodTrace() {
		return getTrace() != null && getTrace().getTaintList().size() < 2 ? Boolean.FALSE : null;
	}

	public String getNotGoodTraceReason() {
		if (isLostSink()) {
			return "The trace ends in a lost sink.";
		}
		if (isVirtualLostSink()) {
			return "The trace ends in a virtual lost sink.";
		}
		if (isLangSpecificGoodTrace() != null) {
			return "The trace has no flow from a source to a sink.";
		}
		return null;
	}
}
