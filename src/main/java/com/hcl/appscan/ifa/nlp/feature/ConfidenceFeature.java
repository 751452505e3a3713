/*
 * Maps a finding's confidence string to a category label: High gives Definitive, Medium gives
 * Suspect, and any other value gives Scan Coverage.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public class ConfidenceFeature implements IFindingFeature {


	@Override
	public String getFeature(Finding f) {
		return checkConfidence(f.getData().getConfidence());
	}

	private static String checkConfidence(String confidence) {
		switch (confidence) {
		case "High":
			return "Definitive";
		case "Medium":
			return "Suspect";
		default:
			return "Scan Coverage";
		}
	}

}
