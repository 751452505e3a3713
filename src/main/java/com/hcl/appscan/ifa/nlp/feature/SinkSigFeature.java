/*
 * Returns the sink site's signature, or an empty string when the finding has no trace.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public class SinkSigFeature implements IFindingFeature {

	@Override
	public String getFeature(Finding f) {
		// If no trace, return blank string:
		if (f.getTrace() != null) {
		  return f.getTrace().getSink().getSite().getSignature();
		}
		else {
		  return "";
		}
	}

}
