/*
 * Classifies the trace's sink method as Getter, Setter, Constructor, Static or Other.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public class SinkStyleFeature extends MethodCacheFeature {

	@Override
	public String getFeature(Finding f) {
		return getStyle(getMethod(f.getTrace().getSink()));
	}

}
