// Stand-in for the host: makes findings.
package com.ibm.appscan.assessment.model;

public class FindingProvider {
	public static Finding getFinding(Trace trace, String file, Site site, String note, String modifiedSeverity, String api,
			String confidence, String severity, String vulnType, String traceType, String cwe, String fingerprint) {
		return new Finding(new FindingData(trace, file, site, note, modifiedSeverity, api, confidence, severity, vulnType,
				traceType, cwe, fingerprint));
	}
}
