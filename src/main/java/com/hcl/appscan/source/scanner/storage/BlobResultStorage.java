/*
 * Downloads a scan's findings file from blob storage in three ordered steps, each needing the
 * previous result. A GET to the findings endpoint for the job id yields a blob name. A POST
 * carrying that blob name and the job id yields a SAS URI. azcopy then copies from that URI to a
 * local file. The job id and a RequestHandler built once in the constructor are shared by all
 * three steps, and IO or JSON failures surface as SourceCodeScannerException.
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

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

public class BlobResultStorage extends BlobStorage {
	private String m_jobId;
	private RequestHandler m_handler;
	
	/**
	 * The job id is also passed to the base class as the scan id; with no URL, requests go
	 * through the default RequestHandler.
	 */
	public BlobResultStorage(String jobId, ILogManager logger, String url) {
		super(jobId, logger, url);
		this.m_jobId = jobId;
		// A null URL selects RequestHandler's no-argument constructor; any other value, even an
		// empty one, is passed through.
		this.m_handler = url != null ? new RequestHandler(url) : new RequestHandler();
	}
	
	public void getScanResult(File destination) throws SourceCodeScannerException {
		try {
			String blobName = getBlobName();
			String storageUri = getStorageUri(blobName);	
			getResultFile(storageUri, destination);
		} catch (IOException | JSONException e) {
			throw new SourceCodeScannerException(e);
		}
	}
	
	
	private String getBlobName() throws IOException, JSONException, SourceCodeScannerException {
		try {
			JSONObject response = m_handler.executeGetRequest(String.format(IScannerConstants.API_FINDINGS, m_jobId));
			// A response whose success flag is false becomes a localized error carrying the job id
			// and the service's error text, so no blob name is read from a failed response.
			if (!response.getBoolean(IScannerConstants.SUCCESS)) { 
				throw new SourceCodeScannerException(Messages.getMessage("err.get.findings", m_jobId, response.getString(IScannerConstants.ERROR)));
			}
			return response.getString(IScannerConstants.FINDINGS_BLOB_NAME);
		} catch (JSONException | IOException e) {
			throw new SourceCodeScannerException(e);
		}
	}
	
	private String getStorageUri(String blobName) throws SourceCodeScannerException {
		try {
			JSONObject body = new JSONObject();
			body.put(IScannerConstants.BLOB_NAME, blobName);
			body.put(IScannerConstants.SCAN_ID, m_jobId);
			// There is no success check here: a response without the SAS URI field makes getString
			// throw JSONException, which is wrapped like an IO failure.
			JSONObject response = m_handler.executePostRequest(IScannerConstants.API_STORAGE_FINDINGS, body);
			return response.getString(IScannerConstants.SAS_URI);
		} catch (JSONException | IOException e) {
			throw new SourceCodeScannerException(e);
		}
	}
	

	
	/**
	 * The arguments form cp <source> <target>, with the remote URI as source and the local
	 * absolute path as target, the reverse of the upload. A non-zero azcopy exit becomes an
	 * exception in runAzCopy.
	 */
	private void getResultFile(String uri, File destination) throws SourceCodeScannerException {
		List<String> args = new ArrayList<String>();
		args.add(IBlobStorageConstants.BLOB_COPY_OPT);
		args.add(uri);
		args.add(destination.getAbsolutePath());
		args.add(IBlobStorageConstants.BLOB_OVERWRITE_FLAG);
		args.add(IBlobStorageConstants.BLOB_CHECK_LENGTH_FLAG);

		runAzCopy(args);
	}

}
