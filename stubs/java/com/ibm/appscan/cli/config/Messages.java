// Stand-in for the host: the configuration commands' messages.
package com.ibm.appscan.cli.config;

public class Messages {
	public static String NAMESPACE_CONFIGURATION = "Configuration";
}
