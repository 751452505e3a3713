/*
 * Contract for turning one finding into a single string value.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public interface IFindingFeature {

	public String getFeature(Finding f);

}
