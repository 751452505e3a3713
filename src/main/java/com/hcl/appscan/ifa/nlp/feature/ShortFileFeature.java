/*
 * Keeps only the file name part of the finding's path.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public class ShortFileFeature extends FileFeature {

	@Override
	public String getFeature(Finding f) {
		String string = super.getFeature(f);
		int i = string.length();
		
		while(i-->0) {
			if (string.charAt(i)=='\\' || string.charAt(i)=='/') {
				break;
			}
		}
				
		// With no separator, i ends at -1 and the whole string is kept; "src/a.js" gives "a.js".
		return string.substring(i+1);
	}

}
