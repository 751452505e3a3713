/*
 * Shared string constants for the CLI: a report-name suffix, two scan status values and the tool's
 * name.
 */
package com.hcl.appscan.cli.constants;

public interface CLIConstants {

	public static final String REPORT_SUFFIX 			= "_report";
	public static final String SCAN_STATUS_READY		= "Ready";
	public static final String SCAN_STATUS_COMPLETED 	= "Completed";
	public static final String APPSCAN_CLOUD_CLI 		= "appscan-cloud-cli";
	
}
