/*
 * A checked exception for scanner failures that carries an integer error code. Constructors that
 * take no code leave it at INTERNAL_ERROR (-1). The constants below are the other codes a caller
 * can pass in.
 */
package com.hcl.appscan.source.scanner.logging;

public class SourceCodeScannerException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int INTERNAL_ERROR = -1;
	/**
	 * The cloud engine codes are consecutive values from 0x800000C8 to 0x800000D2. As int literals
	 * with the top bit set, all of them are negative.
	 */
	public static final int CLOUD_ENGINE_STATUS_ERROR = 0x800000C8;
	public static final int CLOUD_ENGINE_STATUS_CANCELED = 0x800000C9;
	public static final int CLOUD_ENGINE_STATUS_NOT_FOUND = 0x800000CA;
	public static final int CLOUD_ENGINE_STATUS_UNKNOWN = 0x800000CB;
	public static final int CLOUD_ENGINE_URL_ERROR = 0x800000CC;
	public static final int CLOUD_ENGINE_HTTP_ERROR = 0x800000CD;
	public static final int CLOUD_ENGINE_NO_SCANID = 0x800000CE;
	public static final int CLOUD_ENGINE_IO_ERROR = 0x800000CF;
	public static final int CLOUD_ENGINE_BAD_FINDINGS = 0x800000D0;
	public static final int CLOUD_ENGINE_NUM_ARGUMENTS = 0x800000D1;
	public static final int CLOUD_ENGINE_BLOBURI_ERROR = 0x800000D2;

	/**
	 * Only the two constructors that take an errorCode parameter replace this default.
	 */
	private int m_errorCode = INTERNAL_ERROR;
	public SourceCodeScannerException(String message, Throwable cause) {
		super(message, cause);
	}
	public SourceCodeScannerException(String message, Throwable cause, int errorCode) {
		super(message, cause);
		m_errorCode = errorCode;
	}
	public SourceCodeScannerException(String message, int errorCode) {
		super(message);
		m_errorCode = errorCode;
	}
	public SourceCodeScannerException(Throwable cause) {
		super(cause);
	}
	public SourceCodeScannerException(String message) {
		super(message);
	}
	public int getErrorCode(){
		return m_errorCode;
	}
}
