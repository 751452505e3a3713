/*
 * Labels a finding by its trace's sink, with LostSink checked before VirtualLostSink; a missing
 * trace, a missing sink or neither flag gives an empty string.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public class LostSinkFeature implements IFindingFeature {

	@Override
	public String getFeature(Finding f) {
		if (f.getTrace() != null && f.getTrace().getSink() != null) {
			if (f.getTrace().getSink().isLostSink())
				return "LostSink";
			else if (f.getTrace().getSink().isVirtualLostSink())
				return "VirtualLostSink";
		}
		return "";
	}

}
