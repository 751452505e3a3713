/*
 * Three optimization levels plus NoOptimization, package-private to the handlers package.
 */
package com.hcl.appscan.cli.handlers;

enum Optimization {
	Fast,
	Faster,
	Fastest,
	NoOptimization
}
