package com.hcl.appscan.discovery.dotnet;

import com.ibm.appscan.common.MessagesBundle;

/**
 * Static access to the plugin's localized message bundle, loaded through this class's own class
 * loader.
 */
public class Messages
{
	private static final MessagesBundle BUNDLE = new MessagesBundle("com.hcl.appscan.discovery.dotnet.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

	/**
	 * Gets the formatted message using the localized "messages.properties" bundle.
	 * <p>
	 * Example of message in messages.properties:
	 * 
	 * <pre>
	 * myMessage = The value of {0} is {1}
	 * </pre>
	 * 
	 * Example method call:
	 * 
	 * <pre>
	 * Messages.getMessage("myMessage", myArg1, myArg2);
	 * </pre>
	 * 
	 * @param key The message key defined in messages.properties
	 * @param messageArguments The message arguments to be substituted into the message
	 * @return The message
	 */
	public static String getMessage(String key, Object... messageArguments)
	{
		// Placeholders such as {0} are filled from messageArguments in order.
		return BUNDLE.getMessage(key, messageArguments);
	}
}
