/*
 * Drives one scan on the service. execute stores the zip through IScanStorage, then posts a submit
 * request with the returned file id, scan id, language and a Base64 MD5 checksum, and records the
 * scan id with a waiting status. getStatus polls the status endpoint until isComplete sees a
 * terminal status. getResult builds and caches a result from the scan id and storage, and
 * getDeferredFiles merges its error and filtered files once. Status and result calls use the id
 * set by execute, so they must follow it.
 */
package com.hcl.appscan.source.scanner.job;

import com.hcl.appscan.source.scanner.IScannerConstants;
import com.hcl.appscan.source.scanner.Messages;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerProgress;
import com.hcl.appscan.source.scanner.results.FilteredFile;
import com.hcl.appscan.source.scanner.results.IResult;
import com.hcl.appscan.source.scanner.results.SourceCodeScannerResult;
import com.hcl.appscan.source.scanner.storage.IScanStorage;
import com.hcl.appscan.source.scanner.storage.StorageFactory;
import com.ibm.appscan.common.logging.Message;
import com.ibm.appscan.common.utils.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * Handles all code required prior to recovering the scan results.
 * 
 *
 */
public class ScanJob implements IScanJob {
    private File m_scanFile;
    private String m_asocScanId;
    private String m_language;
    private String m_status;
    private String m_jobId;
    private List<String> m_deferredFiles;
    private RequestHandler m_requestHandler;
    private IScanStorage m_storage;
    private IResult m_result;
	private SourceCodeScannerProgress m_progress;
    
    public ScanJob(File scanFile, String asocScanId, String language, SourceCodeScannerProgress progress, String url) {
        m_scanFile = scanFile;
        m_asocScanId = asocScanId;
        m_language = language;
        m_progress = progress;
        // The storage and the request handler share the url; a null url selects the handler's
        // default base URL.
        m_storage = StorageFactory.getStorage(m_asocScanId, progress.getLogger(), url);
        m_requestHandler = url !=null ? new RequestHandler(url) : new RequestHandler();
    }
    
    @Override
	public void execute() throws SourceCodeScannerException {
        // Storage failures propagate unchanged; only failures from the submit step are wrapped.
        String fileId = m_storage.storeFile(m_scanFile);
        try {
            submitScanJob(fileId);
        } catch (NoSuchAlgorithmException | JSONException | IOException e) {
            throw new SourceCodeScannerException(e);
        }
	}

    @Override
    public String getStatus() throws SourceCodeScannerException {
        // Terminal statuses are cached, so once completed, cancelled, error or not-found is seen,
        // calls return the stored value without a request.
        if (!isComplete()) {
            getScanStatus();
        }
        
        return m_status;
    }

    
    @Override
    public String getJobId() {
        return m_jobId;
    }

    @Override
	public IResult getResult() throws SourceCodeScannerException {
        // Created once and reused, so getDeferredFiles and SourceCodeScanner share one result
        // object.
        if (m_result == null) { 
            m_result = new SourceCodeScannerResult(m_jobId, m_storage, m_progress);
        }
		return m_result;
	}
    
    @Override
	public List<String> getDeferredFiles() throws SourceCodeScannerException {
    	if (m_deferredFiles == null) {
    		IResult result = getResult();
			// The error-file list returned by the result is extended in place with the filtered
			// file paths. The merged list is computed and logged only on the first call.
			m_deferredFiles = result.getErrorFiles();
			for (FilteredFile file : result.getFilteredFiles()) {
				m_deferredFiles.add(file.getPath());
			}
			
			logDeferredFiles();
    	}
    	
		return m_deferredFiles;
	}
    
    @Override
    public boolean isComplete() {
        // The comparisons ignore case and a null status gives false, so "Completed" counts as
        // terminal. Waiting, running, idle, null and any unknown value keep AnalysisAction
        // polling.
        return (IScannerConstants.SCAN_STATUS_COMPLETED).equalsIgnoreCase(m_status) || 
        		(IScannerConstants.SCAN_STATUS_COMPLETED_WITH_ERROR).equalsIgnoreCase(m_status) ||
        		(IScannerConstants.SCAN_STATUS_CANCELLED).equalsIgnoreCase(m_status) ||
                (IScannerConstants.SCAN_STATUS_ERROR).equalsIgnoreCase(m_status) ||
                (IScannerConstants.SCAN_STATUS_NOT_FOUND).equalsIgnoreCase(m_status);
    }
    
    @Override
    public boolean isSuccess() {
    	// completed-with-error also counts as success, so AnalysisAction accepts it; cancelled,
    	// error and not-found make it throw.
    	return (IScannerConstants.SCAN_STATUS_COMPLETED).equalsIgnoreCase(m_status) ||
    			(IScannerConstants.SCAN_STATUS_COMPLETED_WITH_ERROR).equalsIgnoreCase(m_status); // change this if we have other success indicators
    }
    
    //--- Private methods ---//
    
    private void submitScanJob(String fileId) throws JSONException, NoSuchAlgorithmException, IOException, SourceCodeScannerException {
        JSONObject body = new JSONObject();
        body.put(IScannerConstants.ZIP_SOURCE_FILE, fileId);
        body.put(IScannerConstants.ASOC_SCAN_ID, m_asocScanId);
        body.put(IScannerConstants.LANGUAGE_TO_SCAN, m_language);
        // The checksum reads the whole zip file. NoSuchAlgorithmException or IOException from it
        // is wrapped by execute.
        body.put(IScannerConstants.CHECKSUM_VALUE, getChecksum());
        
        JSONObject response = m_requestHandler.executePostRequest(IScannerConstants.API_SUBMIT_SCAN, body);
        // Non-success HTTP responses have already thrown, so reaching here without scanId is a
        // failed submission reported with errorMessageDetails when present.
        if (response.containsKey(IScannerConstants.SCAN_ID)) {
            m_jobId = response.getString(IScannerConstants.SCAN_ID);
            // A waiting status keeps isComplete false, so the first getStatus call sends a
            // request.
            m_status = (IScannerConstants.SCAN_STATUS_WAITING);
        } else {
            String message = response.has(IScannerConstants.ERROR_MESSAGE_DETAILS) ? 
                    response.getString(IScannerConstants.ERROR_MESSAGE_DETAILS) : Messages.getMessage("err.unknown");
                    
           throw new SourceCodeScannerException(Messages.getMessage("err.submit.scan", message));
        }
    }
    
    private void getScanStatus() throws SourceCodeScannerException {
        try {
            JSONObject json = m_requestHandler.executeGetRequest(IScannerConstants.API_SCAN_STATUS + m_jobId);
            // A response with no status field is taken as running, which keeps the polling going.
            m_status = (String) json.getOrDefault(IScannerConstants.STATUS, IScannerConstants.SCAN_STATUS_RUNNING); // assume running if not found
    	} catch (SourceCodeScannerException | IOException | JSONException e) {
            // Every failure, including the handler's own SourceCodeScannerException, is wrapped
            // again with the original as its cause.
            throw new SourceCodeScannerException(e); 
    	}
    }
    
    private void logDeferredFiles() {
		if (m_deferredFiles != null && !m_deferredFiles.isEmpty()) {
		    String deferredList = Messages.getMessage("deferred.files");
		    for (String deferredFile : m_deferredFiles) {
		        // Each path goes on its own tab-indented line after the heading, e.g. heading,
		        // then "\n\ta.java\n\tb.java".
		        deferredList += ("\n\t" + deferredFile);
		    }
			m_progress.getLogger().log(new Message(1, deferredList));
		} else {
			m_progress.getLogger().log(new Message(1, Messages.getMessage("deferred.files.empty")));
		}
    }

    private String getChecksum() throws NoSuchAlgorithmException, IOException {
        return SystemUtil.calculateChecksumBase64(m_scanFile, IScannerConstants.CHECKSUM_ALGORITHM);
    }
}
