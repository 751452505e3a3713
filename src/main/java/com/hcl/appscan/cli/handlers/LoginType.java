/*
 * Package-private enum of three login modes, visible only within the handlers package.
 */
package com.hcl.appscan.cli.handlers;

enum LoginType {
	None,
	Automatic,
	Manual
}
