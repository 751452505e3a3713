/*
 * Holds a path and the reason it was filtered out of a scan, built either directly or from one
 * raw-result JSON entry.
 */
package com.hcl.appscan.source.scanner.results;

import com.hcl.appscan.source.scanner.IScannerConstants;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

public class FilteredFile {
	private String m_path;
	private String m_reason;
	
	public FilteredFile(String path, String reason){
		m_path = path;
		m_reason = reason;
	}
	
	public FilteredFile(JSONObject json) throws JSONException{
		m_path = json.getString(IScannerConstants.FILE_NAME);
		// A JSONException from either read propagates to the caller.
		m_reason = json.getString(IScannerConstants.REASON_FILTERED);
	}

	public String getPath() {
		return m_path;
	}

	public String getReason() {
		return m_reason;
	}
}
