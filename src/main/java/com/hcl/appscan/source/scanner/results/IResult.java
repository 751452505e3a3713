package com.hcl.appscan.source.scanner.results;

import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Interface for obtaining results from a service
 *
 */
public interface IResult {
	/**
	 * Retrieve the raw result
	 * @param destination The directory to put the result in
	 * @throws SourceCodeScannerException
	 */
	void getRawResult(File destination) throws SourceCodeScannerException;
	
	/**
	 * Retrieve the finished ozasmt 
	 * @param destination The directory to put the result in
	 * @param sourceFileMap A map from obfuscated file paths to the correct paths
	 * @param language
	 * @throws SourceCodeScannerException
	 */
	void getConvertedResult(File destination, Map<String, String> sourceFileMap, String language) throws SourceCodeScannerException;
	
	/**
	 * Get a list of all files in the raw result that have errors
	 * @return List of files in raw result with error messages
	 * @throws SourceCodeScannerException
	 */
	List<String> getErrorFiles() throws SourceCodeScannerException;
	
	/**
	 * Get a list of all files in the raw result that have been filtered out 
	 * @return List of filtered files
	 * @throws SourceCodeScannerException
	 */
	List<FilteredFile> getFilteredFiles() throws SourceCodeScannerException;
}
