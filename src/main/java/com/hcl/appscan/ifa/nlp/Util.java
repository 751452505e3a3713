/*
 * Inserts a space wherever an uppercase letter directly follows a lowercase one.
 */
package com.hcl.appscan.ifa.nlp;

public class Util {
	public static String splitCamelCase(String text) {
		StringBuilder builder = new StringBuilder();
		boolean lower_last=false;

		// For example, "IFindingFeature" becomes "IFinding Feature".
		for (int i = 0; i < text.length(); i++) {
			if(Character.isUpperCase(text.charAt(i)) && lower_last)
				builder.append(" ");
			builder.append(text.charAt(i));
			lower_last=false;
			if(Character.isLowerCase(text.charAt(i)))
				lower_last=true;
	
		}
		return builder.toString();
	}
	
}
