/*
 * Wraps a trace model as an IFA layer. applyIfa copies the target's findings into a list and asks
 * the model for one score per finding in a single batch call. A finding scoring above 0.5 is
 * included and any other is excluded, each with a probability note. The model lives as long as the
 * layer and is released by close.
 */
package com.hcl.appscan.ifa;

import com.hcl.appscan.ifa.common.IIfaLayer;
import com.hcl.appscan.ifa.common.IfaTarget;
import com.hcl.appscan.ifa.nlp.model.Trace.BaseTraceModel;
import com.hcl.appscan.ifa.notes.Notes;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.common.Language;
import com.ibm.appscan.common.logging.Message;

import java.util.ArrayList;

abstract public class BaseTraceIfaLayer implements IIfaLayer
{
	private BaseTraceModel m_model;
	
	protected BaseTraceIfaLayer(BaseTraceModel m) {
		m_model = m;
	}
	
	@Override
	public void close() throws Exception {
		m_model.close();
	}
	
	@Override
	public void applyIfa(IfaTarget t) {

		final ArrayList<Finding> arr = new ArrayList<>(t.size());
		t.forEach(f -> arr.add(f));

		try
		{
			m_model.getPredictedValue(arr).forEach((f, value) -> {
				// Exactly 0.5 counts as uninteresting; a score of 0.3 excludes the finding and
				// notes 0.7.
				if (value > 0.5f) {
					Util.setIfa2Note(f, Notes.getMessage("probability", value));
					t.includeFinding(f);
				} else {
					Util.setIfa2Note(f, Notes.getMessage("probability.uninteresting", 1.0f - value));
					t.excludeFinding(f);
				}
			});
		}
		catch (Exception e)
		{
			// A failure here skips all scoring for this batch, but the version message below is
			// still added.
			t.logException(e);
		}
		
		t.addMessage(new Message(1, Notes.getMessage("ifa.nlp.version.used", m_model.getVersion())));
	}
	
	public Object getSentence(Finding f) {
		return m_model.getSentence(f);
	}
	
	/**
	 * Only Java and .NET findings that carry a trace qualify for the trace layer.
	 */
	static public boolean predicate(Finding f) {
		return (f.getLanguage() == Language.LANGUAGE.JAVA || f.getLanguage() == Language.LANGUAGE.DOT_NET)
			   && f.getTrace() != null;
	}
}
