/*
 * Yields Excluded for an excluded finding and an empty string otherwise.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public class ExcludedFeature implements IFindingFeature {

	@Override
	public String getFeature(Finding f) {
		if (f.isExcluded())
		  return "Excluded";
		else
		  return "";
	}


}
