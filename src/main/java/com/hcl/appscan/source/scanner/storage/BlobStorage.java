package com.hcl.appscan.source.scanner.storage;

import com.hcl.appscan.source.scanner.Messages;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.hcl.appscan.source.scanner.utils.AzcopyRunner;
import com.ibm.appscan.common.logging.ILogManager;

import java.io.File;
import java.util.List;

/**
 * Dispatches to BlobScanStorage for uploads and to BlobResultStorage for downloads, and holds the
 * shared azcopy helper.
 */
public class BlobStorage implements IScanStorage {
	private static final String QUOTE = "\"";

	private String m_scanId;
	private ILogManager m_logger;
	private String m_url;

	public BlobStorage(String asocScanId, ILogManager logger, String url) {
		this.m_scanId = asocScanId;
		this.m_logger = logger;
		this.m_url = url;
	}

	@Override
	public String storeFile(File file) throws SourceCodeScannerException {
		return new BlobScanStorage(m_scanId, m_logger, m_url).storeFile(file);
		
	}

	@Override
	public void retrieveFile(String identifier, File destination) throws SourceCodeScannerException {
		// The identifier is used as the job id for the findings lookup, at the service the scan
		// was stored with.
		new BlobResultStorage(identifier, m_logger, m_url).getScanResult(destination);
	}
	
	@Override
	public void removeFromStorage(String identifier) throws SourceCodeScannerException {
	}
	
	protected void runAzCopy(List<String> args) throws SourceCodeScannerException {
		// Any non-zero azcopy exit code becomes a generic azcopy error; the process output has
		// already been logged line by line.
		if (AzcopyRunner.run(args, m_logger) != 0) {
			throw new SourceCodeScannerException(Messages.getMessage("err.azcopy"));
		}		
	}

	protected String getId() {
		return m_scanId;
	}
	
	protected String getUrl() {
		return m_url;
	}
	
	
	/**
	 * Add quotes to a String
	 * @return The String wrapped in quotes
	 */
	protected String getQuotedString(String string) {
		return QUOTE + string + QUOTE;
	}

}
