// Stand-in for the host: a finding confirmed by the hybrid engine.
package com.ibm.appscan.assessment.model.finding;

import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.assessment.model.FindingData;

public class HybridFinding extends Finding {
	public HybridFinding(FindingData data) {
		super(data);
	}
}
