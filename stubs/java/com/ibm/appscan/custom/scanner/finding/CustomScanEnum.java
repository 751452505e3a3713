// Stand-in for the host: the keys of a finding in the cloud engine's results, and its confidence values.
package com.ibm.appscan.custom.scanner.finding;

public class CustomScanEnum {
	public static final String LINE_NUMBER_A = "line";
	public static final String COLUMN_NUMBER_A = "column";
	public static final String FILE_NAME_A = "file";
	public static final String CONTEXT_A = "context";
	public static final String VULN_NAME_A = "vulnName";
	public static final String VULN_TYPE_A = "vulnType";
	public static final String CONFIDENCE_A = "confidence";
	public static final String SEVERITY_A = "severity";

	public enum CONFIDENCE {
		High, Medium, Low, Unknown
	}

	/** The confidence named, in any case; any other name gives Unknown. */
	public static CONFIDENCE getConfidence(String name) {
		for (CONFIDENCE confidence : CONFIDENCE.values()) {
			if (confidence.name().equalsIgnoreCase(name)) {
				return confidence;
			}
		}
		return CONFIDENCE.Unknown;
	}
}
