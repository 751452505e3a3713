package com.hcl.appscan.source.scanner.storage;

import com.ibm.appscan.common.logging.ILogManager;

/**
 * Every external identifier maps to blob storage; the identifier is not inspected.
 */
public class StorageFactory {
	
	/**
	 * Instantiate the IScanStorage implementation referenced by the externalIdentifier
	 * @param externalIdentifier
	 * @param logger
	 * @param url
	 * @return the blob storage for the identifier
	 */
	public static IScanStorage getStorage(String externalIdentifier, ILogManager logger,String url) {
		// The identifier becomes the scan id used when uploading scan files.
		return new BlobStorage(externalIdentifier, logger, url);
	}

}
