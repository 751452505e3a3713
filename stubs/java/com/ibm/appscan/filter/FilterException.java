// Stand-in for the host: a filter that cannot judge a finding.
package com.ibm.appscan.filter;

public class FilterException extends Exception {
	private static final long serialVersionUID = 1L;

	public FilterException(String message) {
		super(message);
	}
}
