/*
 * Holds the azcopy program name, its subcommands and flags used to build copy commands, plus a
 * blob-name pattern and a URI key.
 */
package com.hcl.appscan.source.scanner.storage;

public interface IBlobStorageConstants {
	/**
	 * Two %s slots, so formatting "a" and "b" gives a_b.zip.
	 */
	public static final String BLOB_NAME_FORMAT = "%s_%s.zip"; //$NON-NLS-1$

	public static final String BLOB_URI = "uri"; //$NON-NLS-1$

	public static final String BLOB_COPY_UTILITY = "azcopy"; //$NON-NLS-1$
	public static final String BLOB_COPY_OPT = "cp"; //$NON-NLS-1$
	public static final String BLOB_REMOVE_OPT = "rm"; //$NON-NLS-1$
	public static final String BLOB_OVERWRITE_FLAG = "--overwrite=true"; //$NON-NLS-1$
	public static final String BLOB_CHECK_LENGTH_FLAG = "--check-length=true"; //$NON-NLS-1$
}
