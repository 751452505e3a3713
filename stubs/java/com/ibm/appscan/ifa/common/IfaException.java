// Stand-in for the host: an IFA failure.
package com.ibm.appscan.ifa.common;

public class IfaException extends Exception {
	private static final long serialVersionUID = 1L;

	public IfaException(String message) {
		super(message);
	}
}
