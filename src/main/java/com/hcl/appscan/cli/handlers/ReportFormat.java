/*
 * Report formats are lower-case constants, so name() yields html, pdf, csv or xml.
 */
package com.hcl.appscan.cli.handlers;

enum ReportFormat {
	html,
	pdf,
	csv,
	xml
}
