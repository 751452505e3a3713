// Stand-in for the host: the SDK's checked exception.
package com.hcl.appscan.sdk.error;

public class AppScanException extends Exception {
	private static final long serialVersionUID = 1L;

	public AppScanException(String message, Throwable cause) {
		super(message, cause);
	}
}
