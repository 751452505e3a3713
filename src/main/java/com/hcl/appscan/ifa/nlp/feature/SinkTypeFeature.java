/*
 * Classifies the trace's sink method as Db, File, Web or Other.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public class SinkTypeFeature extends MethodCacheFeature {

	@Override
	public String getFeature(Finding f) {
		return getType(getMethod(f.getTrace().getSink()));
	}

}
