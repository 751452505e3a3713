// Stand-in for the host: judges a trace from its source and sink methods: whether the sink is a good one, and how sensitive the trace is.
package com.ibm.appscan.ifa.finding;

import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.assessment.model.Taint;
import com.ibm.appscan.common.Language;
import com.ibm.appscan.vdb.method.Method;
import com.ibm.appscan.vdb.method.MethodCache;

public class FindingTrainer {
	/** Traces longer than this mix too many values to judge. */
	private static final int MAX_TRACE_LENGTH = 20;

	public enum Prediction {
		HIGH, MEDIUM, LOW, MULTI, NOT_INTERESTING, UNKNOWN
	}

	private final MethodCache m_cache = new MethodCache();

	/** A sink with a signature that is not a getter. */
	public boolean isGoodSink(Finding finding) {
		Taint sink = finding.getTrace().getSink();
		String signature = sink == null ? null : sink.getSite().getSignature();
		return signature != null && !signature.isEmpty() && !method(sink).isGetter();
	}

	/** Web sources are HIGH, database MEDIUM, file LOW; long traces are MULTI; a source that is a plain getter is NOT_INTERESTING. */
	public Prediction predictTrace(Finding finding) {
		if (finding.getTrace().getTaintList().size() > MAX_TRACE_LENGTH) {
			return Prediction.MULTI;
		}
		Method source = method(finding.getTrace().getSource());
		if (source.isWebTechMech()) {
			return Prediction.HIGH;
		}
		if (source.isDbTechMech()) {
			return Prediction.MEDIUM;
		}
		if (source.isFileTechMech()) {
			return Prediction.LOW;
		}
		return source.isGetter() ? Prediction.NOT_INTERESTING : Prediction.UNKNOWN;
	}

	private Method method(Taint taint) {
		return m_cache.getMethod(taint.getSite().getSignature(), Language.LANGUAGE.JAVA);
	}
}
