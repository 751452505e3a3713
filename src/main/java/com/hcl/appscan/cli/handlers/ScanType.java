/*
 * Two scan environments, Production and Staging, package-private to the handlers package.
 */
package com.hcl.appscan.cli.handlers;

enum ScanType {
	Production,
	Staging
}
