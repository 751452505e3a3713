package com.hcl.appscan.source.scanner;

import com.ibm.appscan.common.MessagesBundle;

/**
 * Messages Utility class
 */
public class Messages {

    /**
     * Loaded once with this class's loader, so the properties file must be on that loader's path.
     */
    private static final MessagesBundle BUNDLE = new MessagesBundle("com.hcl.appscan.source.scanner.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

    /**
     * Format message with arguments.  Uses bundle properties file.
     * @param messageKey Formatting message.
     * @param vars Variables in message.
     * @return Message formatting.
     */
    public static String getMessage(String messageKey, Object... vars) {
    	return BUNDLE.getMessage(messageKey, vars);
    }
}
