package com.hcl.appscan.source.scanner.storage;

import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;

import java.io.File;

/**
 * This is a store of scan input archives and scan results, addressed by string identifiers.
 */
public interface IScanStorage {
	
	/**
	 * Store the File in files to be scanned
	 * @param file
	 * @return a String representation a handle to the file from its logical container
	 */
	public String storeFile(File file) throws SourceCodeScannerException;
	
	/**
	 * Retrieve the File and place it in the destination
	 * @param identifier
	 * @param destination
	 */
	public void retrieveFile(String identifier, File destination) throws SourceCodeScannerException;
	
	/**
	 * Remove the identified file from logical container
	 * @param identifier
	 */
	public void removeFromStorage(String identifier) throws SourceCodeScannerException;


}
