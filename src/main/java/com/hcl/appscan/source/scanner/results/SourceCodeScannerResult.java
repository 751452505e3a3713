/*
 * Fetches a scan's raw JSON result from storage and derives converted output and file lists from
 * it. getRawResult downloads <jobId> plus JSON_EXT into the destination through GetResultsAction.
 * getConvertedResult downloads first when needed, parses the file once and caches the JSON, then
 * runs ConvertResultsAction. getErrorFiles and getFilteredFiles read the same cached JSON, so a
 * get method must have run first to set the file path.
 */
package com.hcl.appscan.source.scanner.results;

import com.hcl.appscan.source.scanner.ActionRunner;
import com.hcl.appscan.source.scanner.IAction;
import com.hcl.appscan.source.scanner.IScannerConstants;
import com.hcl.appscan.source.scanner.Messages;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.hcl.appscan.source.scanner.storage.IScanStorage;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.logging.Message;
import com.ibm.appscan.common.utils.IOUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.wink.json4j.JSON;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

public class SourceCodeScannerResult implements IResult{
	private String m_jobId;
	private IScanStorage m_storage;
	private IProgress m_progress;
	private File m_rawResult;
	private JSONObject m_rawJsonResult;
	
	/**
	 * Constructor for retrieving SourceCodeScannerResult
	 * @param jobId JobId of the scan to retrieve
	 * @param storage Storage to use to store the scan temporarily
	 * @param progress Progress monitor to update with progress
	 */
	public SourceCodeScannerResult(String jobId, IScanStorage storage, IProgress progress){
		m_jobId = jobId;
		m_storage = storage;
		m_progress = progress;
	}

	@Override
	public void getRawResult(File destination) throws SourceCodeScannerException {
		m_progress.setStatus(new Message(1, Messages.getMessage("getting.results"))); //$NON-NLS-1$
		// The path is set before the download runs, and loadRawResult later reads from it.
		m_rawResult = new File(destination, m_jobId + IScannerConstants.JSON_EXT);
		IAction getResultAction = new GetResultsAction(m_jobId, m_rawResult, m_storage);
		ActionRunner.executeAction(getResultAction, m_progress);
	}

	@Override
	public void getConvertedResult(File destination, Map<String, String> sourceFileMap, String language)
			throws SourceCodeScannerException {
		// A download happens only when no path is known or the file is missing. An existing file
		// from an earlier call is reused, even when a different destination is passed.
		if(m_rawResult == null || !m_rawResult.isFile()){
			getRawResult(destination);
		}
		try {
			// The parsed JSON is cached after the first load, so a fresh download does not replace
			// an object that was already parsed.
			loadRawResult();
		} catch (FileNotFoundException | JSONException e) {
			throw new SourceCodeScannerException(e);
		}
		m_progress.setStatus(new Message(1, Messages.getMessage("processing.results")));
		IAction convertResultAction = new ConvertResultsAction(m_rawJsonResult, destination, m_jobId, sourceFileMap, language);
		ActionRunner.executeAction(convertResultAction, m_progress, 1);
	}

	@Override
	public List<String> getErrorFiles() throws SourceCodeScannerException {
		try { 
			List<String> files = new ArrayList<>();
			// Without a prior get call, m_rawResult is null and opening the reader fails instead
			// of triggering a download.
			JSONObject rawResult = loadRawResult();
			JSONArray errorFiles = rawResult.getJSONArray(IScannerConstants.ERROR_FILES);
			for(int i = 0; i < errorFiles.length(); i++){
				files.add(errorFiles.getString(i));
			}
			return files;
		} catch (FileNotFoundException | JSONException e) {
			throw new SourceCodeScannerException(e);
		}
	}
	@Override
	public List<FilteredFile> getFilteredFiles() throws SourceCodeScannerException {
		try {
			List<FilteredFile> filteredFiles = new ArrayList<>();
			JSONObject rawResult = loadRawResult();
			JSONArray filtered = rawResult.getJSONArray(IScannerConstants.FILTERED_FILES);
			for(int i = 0; i < filtered.length(); i++){
				filteredFiles.add(new FilteredFile(filtered.getJSONObject(i)));
			}
			return filteredFiles;
		} catch (FileNotFoundException | JSONException e) {
			throw new SourceCodeScannerException(e);
		}
	}
	private JSONObject loadRawResult() throws FileNotFoundException, JSONException{ 
		// Parsing happens at most once per instance, and later calls return the cached object.
		if(m_rawJsonResult == null){
			// The reader is closed in finally whether or not parsing succeeds. A top-level value
			// that is not an object makes the cast throw ClassCastException.
			FileReader reader = new FileReader(m_rawResult);
			try{
				m_rawJsonResult = (JSONObject)JSON.parse(reader);
			}finally{
				IOUtil.close(reader);
			}
		}
		return m_rawJsonResult;
	}
}
