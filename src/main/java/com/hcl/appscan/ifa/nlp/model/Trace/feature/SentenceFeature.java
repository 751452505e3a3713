/*
 * Turns a finding into one question-style text for a language model by joining the outputs of five
 * feature extractors, each on its own labelled line. Non-ASCII characters are then removed from
 * the result.
 */
package com.hcl.appscan.ifa.nlp.model.Trace.feature;

import com.hcl.appscan.ifa.nlp.feature.ContextFeature;
import com.hcl.appscan.ifa.nlp.feature.IFindingFeature;
import com.hcl.appscan.ifa.nlp.feature.ShortFileFeature;
import com.hcl.appscan.ifa.nlp.feature.SinkSigFeature;
import com.hcl.appscan.ifa.nlp.feature.SourceSigFeature;
import com.hcl.appscan.ifa.nlp.feature.VulnTypeFeature;
import com.ibm.appscan.assessment.model.Finding;

public class SentenceFeature implements IFindingFeature{
	/**
	 * Each extractor is created once per instance and reused for every finding passed to
	 * getFeature.
	 */
	ContextFeature m_contextFeature = new ContextFeature();
	ShortFileFeature m_shortFileFeature = new ShortFileFeature();
	VulnTypeFeature m_vulnTypeFeature = new VulnTypeFeature();
	SinkSigFeature m_sinkSigFeature = new SinkSigFeature();
	SourceSigFeature m_sourceSigFeature = new SourceSigFeature();

	@Override
	public String getFeature(Finding f) {		
		StringBuilder sentence = new StringBuilder();
		// The segments always come in this order: vulnerability type, file, context, sink, source.
		sentence.append("Is this a real occurrence of vulnerability: "
				+ this.m_vulnTypeFeature.getFeature(f));
		sentence.append("\nIn file: " + this.m_shortFileFeature.getFeature(f));
		sentence.append("\nWith context: " + this.m_contextFeature.getFeature(f));
		sentence.append("\nWith Sink: " + this.m_sinkSigFeature.getFeature(f));
		sentence.append("\nWith Source: " + this.m_sourceSigFeature.getFeature(f));
		
		// strip non-ASCII characters
		return sentence.toString().replaceAll("[^\\x00-\\x7F]", "");
	}
}
