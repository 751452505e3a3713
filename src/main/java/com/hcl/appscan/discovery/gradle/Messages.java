/*
 * Looks up localized text for the Gradle discovery code from one shared bundle, filling in any
 * given arguments.
 */
package com.hcl.appscan.discovery.gradle;

import com.ibm.appscan.common.MessagesBundle;

public class Messages {

    private final static MessagesBundle BUNDLE = new MessagesBundle("com.hcl.appscan.discovery.gradle.messages",Messages.class.getClassLoader());

    public static String getMessage(String key, Object... args) {    	
        return BUNDLE.getMessage(key, args);
    }
}
