// Stand-in for the host: the severities a scan reports.
package com.ibm.appscan.assessment.model;

public enum Severity {
	None, Informational, Low, Medium, High, Critical
}
