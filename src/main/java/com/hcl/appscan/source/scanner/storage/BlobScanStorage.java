/*
 * Uploads a local archive to blob storage under a fresh random name and returns that name as the
 * file's handle. storeFile first picks the name, then POSTs the scan id and that name to get a SAS
 * upload URI, then runs azcopy from the local file to that URI. The name sits in a field that
 * initializeStorage reads, so the steps must run in that order. IO and JSON failures become
 * SourceCodeScannerException.
 */
package com.hcl.appscan.source.scanner.storage;

import com.hcl.appscan.source.scanner.IScannerConstants;
import com.hcl.appscan.source.scanner.Messages;
import com.hcl.appscan.source.scanner.job.RequestHandler;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.ibm.appscan.common.logging.ILogManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

public class BlobScanStorage extends BlobStorage {
	/**
	 * Holds the blob name of the latest storeFile call and is replaced on each call.
	 */
	private String m_fileId;
	
	public BlobScanStorage(String asocScanId, ILogManager logger, String url) throws SourceCodeScannerException {
		super(asocScanId, logger, url);		
	}
	
	@Override
	public String storeFile(File file) throws SourceCodeScannerException {
		try {
			// The 36-character UUID text plus .zip gives a 40-character name, used both as the
			// blob name and as the returned handle.
			m_fileId = UUID.randomUUID() + ".zip";
			String storageUri = initializeStorage();
			storeScanFile(file, storageUri);
			return m_fileId;
		} catch (IOException | JSONException e) {
			throw new SourceCodeScannerException(e);
		} 
	}
	
	private String initializeStorage() throws IOException, JSONException, SourceCodeScannerException {
		JSONObject body = new JSONObject();
		body.put(IScannerConstants.ASOC_SCAN_ID, getId());
		body.put(IScannerConstants.BLOB_NAME, m_fileId);

		// Unlike the download side, a new handler is built on every call, with the same null-URL
		// fallback.
		RequestHandler requestHandler = getUrl() != null ? new RequestHandler(getUrl()) : new RequestHandler();
		JSONObject response = requestHandler.executePostRequest(IScannerConstants.API_STORAGE_SCANS, body);
		// A response lacking the SAS URI takes the error branch, which uses the service's error
		// message if present, otherwise the generic unknown-error text.
		if (response.has(IScannerConstants.SAS_URI)) {
			return response.getString(IScannerConstants.SAS_URI);
		} else {
			String message = response.has(IScannerConstants.ERROR_MESSAGE) ? response.getString(IScannerConstants.ERROR_MESSAGE): Messages.getMessage("err.unknown");
			throw new SourceCodeScannerException(Messages.getMessage("err.initialize.storage", message));
		}
	}

	/**
	 * Here the local path is the copy source and the SAS URI is the target. The overwrite and
	 * length-check flags match the download.
	 */
	private void storeScanFile(File file, String storageUri) throws SourceCodeScannerException {
		List<String> args = new ArrayList<String>();
		args.add(IBlobStorageConstants.BLOB_COPY_OPT);
		args.add(file.getAbsolutePath());
		args.add(storageUri);
		args.add(IBlobStorageConstants.BLOB_OVERWRITE_FLAG);
		args.add(IBlobStorageConstants.BLOB_CHECK_LENGTH_FLAG);

		runAzCopy(args);
	}

}
