/*
 * Splits a camel-case name before each uppercase letter and joins the pieces with spaces, so
 * "IncludeAllIfaLayer" becomes "Include All Ifa Layer".
 */
package com.hcl.appscan.ifa.common.util;

public class DisplayClassName {

	public static String getDisplayClassName(String string){
		StringBuffer str = new StringBuffer();
		String[] sName = string.split("(?=\\p{Lu})");

		for(int x=0; x < sName.length; x++){
			if(x == sName.length-1 || sName[x].endsWith("(")){
				str.append(sName[x].trim().replace("(", " ("));
			}else{
				str.append(sName[x].trim() + " ");
			}
		}
		return str.toString().replace("Java Script", "JavaScript");
	}
}
