// Stand-in for the host: the host's checked exception, with an optional error code.
package com.ibm.appscan.common.error;

public class AppScanException extends Exception {
	private static final long serialVersionUID = 1L;
	private int m_errorCode = -1;

	public AppScanException(String message) {
		super(message);
	}

	public AppScanException(Throwable cause) {
		super(cause);
	}

	public AppScanException(String message, int errorCode) {
		super(message);
		m_errorCode = errorCode;
	}

	public int getErrorCode() {
		return m_errorCode;
	}
}
