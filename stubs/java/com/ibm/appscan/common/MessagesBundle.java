// Stand-in for the host: a resource bundle whose messages take MessageFormat arguments; a missing key gives the key.
package com.ibm.appscan.common;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessagesBundle {
	private final ResourceBundle m_bundle;

	public MessagesBundle(String baseName, ClassLoader loader) {
		m_bundle = ResourceBundle.getBundle(baseName, java.util.Locale.getDefault(), loader);
	}

	/** Returns the raw text when no arguments are given, so that it can be bound later. */
	public String getMessage(String key, Object... args) {
		String text;
		try {
			text = m_bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
		return args == null || args.length == 0 ? text : bind(text, args);
	}

	public static String bind(String message, Object... args) {
		return message == null ? null : MessageFormat.format(message, args);
	}
}
