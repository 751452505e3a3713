// Stand-in for the host: the severities a scan reports; Informational is written as "Info", the name IFA reads.
package com.ibm.appscan.assessment.model;

public enum Severity {
	None, Informational {
		@Override
		public String toString() {
			return "Info";
		}
	}, Low, Medium, High, Critical
}
