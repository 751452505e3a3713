// Stand-in for the host: the languages a finding can be in, looked up by name.
package com.ibm.appscan.common;

import java.util.Locale;

public class Language {
	public enum LANGUAGE {
		JAVA, DOT_NET, JAVASCRIPT, NODE_JS, ANGULAR, IONIC, JQUERY, MOOTOOLS, REACT, REACT_NATIVE, VUE_JS, AI_ASSETS, CUSTOM, UNKNOWN;

		/** Maps a language name such as "Java", ".NET", "dotnet" or "react-native" to its value; others give UNKNOWN. */
		public static LANGUAGE fromName(String name) {
			if (name == null) {
				return UNKNOWN;
			}
			String key = name.trim().toUpperCase(Locale.ROOT).replace('-', '_').replace(' ', '_').replace('.', '_');
			switch (key) {
			case "_NET":
			case "DOTNET":
			case "CSHARP":
			case "C#":
			case "VB_NET":
				return DOT_NET;
			case "JS":
				return JAVASCRIPT;
			default:
				try {
					return valueOf(key);
				} catch (IllegalArgumentException e) {
					return UNKNOWN;
				}
			}
		}
	}
}
