package com.hcl.appscan.ifa.common;

import com.ibm.appscan.common.MessagesBundle;

/**
 * Interface for fetching Messages from ResourceBundles
 */
public class Messages {
	/**
	 * The bundle is loaded once per class load, using this class's loader.
	 */
	private static final MessagesBundle BUNDLE =
			new MessagesBundle("com.hcl.appscan.ifa.common.messages", Messages.class.getClassLoader());

	/**
	 * Return the String associated with key, formatting as necessary with args.
	 */
	public static String getMessage(String key, Object...args) {
		return BUNDLE.getMessage(key, args);
	}
}
