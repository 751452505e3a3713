/*
 * Looks up message text by key in the Maven discovery message bundle, passing any arguments along
 * to the bundle.
 */
package com.hcl.appscan.discovery.maven;

import com.ibm.appscan.common.MessagesBundle;

public class Messages {
	private static final MessagesBundle BUNDLE = new MessagesBundle("com.hcl.appscan.discovery.maven.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

	public static String getMessage(String key, Object... args) {
		return BUNDLE.getMessage(key, args);
	}

}
