// Stand-in for the host: the assessment messages.
package com.ibm.appscan.assessment;

import com.ibm.appscan.common.MessagesBundle;

public class Messages {
	private static final MessagesBundle BUNDLE = new MessagesBundle("com.ibm.appscan.assessment.messages", Messages.class.getClassLoader());

	public static String getMessage(String key, Object... args) {
		return BUNDLE.getMessage(key, args);
	}
}
