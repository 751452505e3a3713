/*
 * Resolves note text from the messages bundle and prefixes it with an ID from a separate
 * messageids bundle when the key has one.
 */
package com.hcl.appscan.ifa.notes;

import com.ibm.appscan.common.MessagesBundle;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Notes
{
	private static final String path = "com.hcl.appscan.ifa.notes";
	
	private static final MessagesBundle BUNDLE = new MessagesBundle(path + ".messages", Notes.class.getClassLoader());

	
	public static String getMessage(String key, Object... args)
	{
		String ret = BUNDLE.getMessage(key, args);
		String id = getIdString(key);

		// For example, ID "X" and text "T" give "X T"; with no ID entry, just "T".
		if (id != null)
		{
			return id + " " + ret;
		}
		
		return ret;
	}

	
	private static String getIdString(String key)
	{
		String result;
		
		try
		{
			result = getResourceIdBundle().getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing ID means no prefix.
			result = null;
		}
		
		return result;
	}

	
	private static ResourceBundle getResourceIdBundle()
	{
		// The ID bundle is always looked up with the English locale.
		return ResourceBundle.getBundle(path + ".messageids", Locale.ENGLISH);

	}

}
