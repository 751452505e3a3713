/*
 * Turns a parsed raw scan result into an assessment saved as <jobId>.xml in a destination
 * directory. run walks the file-findings array and registers each file under its mapped,
 * separator-normalised path. It converts every finding through processFinding, which reads string
 * fields with defaults, strips characters invalid in XML, and asks getTrace for a trace when the
 * finding lists sites. getTrace labels the first site Source and later ones TaintProp, then either
 * relabels the last site as Sink or appends a Sink built from the finding itself. JSON and
 * assessment failures surface as SourceCodeScannerException.
 */
package com.hcl.appscan.source.scanner.results;

import com.hcl.appscan.source.scanner.IAction;
import com.hcl.appscan.source.scanner.IScannerConstants;
import com.hcl.appscan.source.scanner.Messages;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.ibm.appscan.assessment.AssessmentException;
import com.ibm.appscan.assessment.model.Assessment;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.assessment.model.FindingProvider;
import com.ibm.appscan.assessment.model.Severity;
import com.ibm.appscan.assessment.model.Site;
import com.ibm.appscan.assessment.model.Taint;
import com.ibm.appscan.assessment.model.Trace;
import com.ibm.appscan.custom.scanner.finding.CustomScanEnum;

import java.io.File;
import java.util.Map;
import java.util.Objects;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

public class ConvertResultsAction implements IAction {
	private JSONObject m_rawResult;
	private File m_destination;
	private String m_jobId;
	/**
	 * Keys are paths as they appear in the raw result. A path with no key is used unchanged.
	 */
	private Map<String, String> m_sourceFileMap;
	private String m_language;
	
	/**
	 * Constructor for converting a raw result to an ozasmt
	 * @param rawResult The raw result to convert
	 * @param destination The destination directory for the ozasmt
	 * @param jobId The jobId of the scan
	 * @param sourceFileMap A map from obfuscated file paths to the correct paths
	 * @param language
	 */
	public ConvertResultsAction(JSONObject rawResult, File destination, 
			String jobId, Map<String,String> sourceFileMap, String language){
		m_rawResult = rawResult;
		m_destination = destination;
		m_jobId = jobId;
		m_sourceFileMap = sourceFileMap;
		m_language = language;
	}

	@Override
	public void run() throws SourceCodeScannerException {
		try {
			Assessment assessment = new Assessment();
			
			JSONArray filesFindingsJson = m_rawResult.getJSONArray(IScannerConstants.FILES_FINDINGS);
			for(int fileIndex = 0; fileIndex < filesFindingsJson.length(); fileIndex++){
				JSONObject fileJson = filesFindingsJson.getJSONObject(fileIndex);
				String path = getMappedFile(fileJson.getString(IScannerConstants.FILE_NAME));
				int linesOfCode = 0;
				
				//Note that there is no lines of code for individual files, so just include if for the first file
				if(fileIndex == 0 && m_rawResult.containsKey(IScannerConstants.LINES_OF_CODE))
					linesOfCode = m_rawResult.getInt(IScannerConstants.LINES_OF_CODE);
				// With an empty files array nothing is registered and the lines-of-code count is
				// dropped, but an empty assessment is still saved.
				assessment.addFileToMap(path, linesOfCode, m_language);
				
				JSONArray findingsJson = fileJson.getJSONArray(IScannerConstants.FILE_FINDINGS);
				for(int findingIndex = 0; findingIndex < findingsJson.length(); findingIndex++){
					JSONObject findingJson = findingsJson.getJSONObject(findingIndex);
					assessment.addFinding(processFinding(findingJson));
				}
			}
			// The output file is <destination>/<jobId>.xml; for example, job id abc gives abc.xml.
			File asmt = new File(m_destination, m_jobId + ".xml");
			assessment.save(asmt);
		} catch (JSONException | AssessmentException e) {
			throw new SourceCodeScannerException(e);
		}
	}
	@Override
	public String getDescription() {
		return Messages.getMessage("action.convert.result");
	}
	private String getMappedFile(String path){
		String pathSep = System.getProperty("file.separator");
		// A lone backslash in a replaceAll replacement string would escape the next character, so
		// on Windows it is doubled to yield one literal backslash.
		if(pathSep.equals("\\"))
			pathSep = "\\\\";
		// Each run of slashes and backslashes collapses to one platform separator. For example,
		// "a//b\c" becomes "a/b/c" on Unix and "a\b\c" on Windows.
		return (m_sourceFileMap.containsKey(path) ? m_sourceFileMap.get(path) : path).replaceAll("[/\\\\]+", pathSep);
	}
	private Severity translateSeverity(String s){
		// Severity codes run backwards from 0 = High to 3 = Informational, with 5 = Critical; 4,
		// any other number and a missing or non-numeric code map to None.
		int code;
		try {
			code = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			code = 4;
		}
		switch(code){
		// default shares the case 4 branch, so codes such as 7 or -1 fall through to None.
		default:
		case 4: return Severity.None;
		case 3: return Severity.Informational;
		case 2: return Severity.Low;
		case 1: return Severity.Medium;
		case 0: return Severity.High;
		case 5: return Severity.Critical;
		}
	}

	//Replaces characters outside the XML character ranges with spaces
	private String clean(String s) {		
		// A valid surrogate pair is one character above 0xFFFF and is kept; a lone surrogate
		// half falls outside the ranges and is replaced.
		char[] charArray = s.toCharArray();		
		for (int i = 0; i < s.length(); i++) {			
			// For the last character the partner passed is 0, which never completes a pair, so a
			// trailing high surrogate gets replaced.
			if (Character.isSurrogatePair(charArray[i], i + 1 < s.length() ? charArray[i + 1] : 0)) {
				i++;
				continue;
			}
			if (!((charArray[i] >= 0x20 && charArray[i] <= 0xD7FF)
					|| (charArray[i] >= 0xE000 && charArray[i] <= 0xFFFD)
					|| (charArray[i] >= 0x10000 && charArray[i] <= 0x10FFFF)
					|| charArray[i] == '\t' || charArray[i] == '\n' || charArray[i] == '\r')) {
				charArray[i] = ' ';
			}
		}
		return new String(charArray);
	}
	
	@SuppressWarnings("unchecked")
	private Finding processFinding(JSONObject findingJson) throws JSONException{
		// Values are strings; a missing line or column reads as "0".
		int line = Integer.parseInt((String)findingJson.getOrDefault(CustomScanEnum.LINE_NUMBER_A, "0"));
		String file = clean(getMappedFile((String)findingJson.getOrDefault(CustomScanEnum.FILE_NAME_A, "")));
		String column = clean((String)findingJson.getOrDefault(CustomScanEnum.COLUMN_NUMBER_A, "0"));
		String context = clean((String)findingJson.getOrDefault(CustomScanEnum.CONTEXT_A, ""));
		String vulnName = clean((String)findingJson.getOrDefault(CustomScanEnum.VULN_NAME_A, ""));
		CustomScanEnum.CONFIDENCE confidence = CustomScanEnum.getConfidence((String)findingJson.getOrDefault(CustomScanEnum.CONFIDENCE_A, ""));
		Severity severity = translateSeverity((String)findingJson.getOrDefault(CustomScanEnum.SEVERITY_A, ""));
		String vulnType = clean((String)findingJson.getOrDefault(CustomScanEnum.VULN_TYPE_A, ""));
		Trace trace = getTrace(findingJson);
		// The same mapped path fills both file arguments of the site. The trace type is "stack"
		// only when getTrace returned a trace, otherwise it is empty.
		return FindingProvider.getFinding(trace, file, 
				new Site(file, line, 0, file, "", context, vulnName, "", m_language, "", "", column), "", "", "", confidence.toString(), severity.toString(), vulnType, trace == null ? "" : "stack", "", "");
	}
	private Trace getTrace(JSONObject findingJson) throws JSONException{
		Object o = findingJson.getOrDefault("sites", null);
		if(Objects.isNull(o)) //If "sites" does not exist, return null
			return null;
		JSONArray sites = (JSONArray)o;
		if(sites.length() == 0) //If "sites" exists, but is empty, return null
			return null;
		Trace trace = new Trace();
		for(int i = 0; i < sites.length(); i++){
			JSONObject site = sites.getJSONObject(i);
			int line = Integer.parseInt((String)site.getOrDefault("line","0"));
			String context = clean((String)site.getOrDefault("snippet", ""));
			String nodeType = clean((String)site.getOrDefault("type", ""));
			// Highlight offsets are read as Integer objects, not strings. They are clamped into
			// 0..context.length() with end never before start, which keeps the substring in
			// getTaint in range. For example, start 5 and end 2 on a 10-character snippet become
			// 5..5, an empty highlight.
			int hlStart = (Integer)site.getOrDefault("highlight_start", 0);
			if(hlStart < 0)
				hlStart = 0;
			if(hlStart > context.length())
				hlStart = context.length();
			// A missing end highlights to the end of the snippet.
			int hlEnd = (Integer)site.getOrDefault("highlight_end", context.length());
			if(hlEnd < 0)
				hlEnd = 0;
			if(hlEnd > context.length())
				hlEnd = context.length();
			if(hlEnd < hlStart)
				hlEnd = hlStart;
			
			// The first site is passed to addTaintItem with "" as the second argument, and every
			// later site with ".".
			if(i == 0){
				trace.addTaintItem(getTaint(findingJson, line, context, nodeType, "Source", hlStart, hlEnd), "");
			}else{
				trace.addTaintItem(getTaint(findingJson, line, context, nodeType, "TaintProp", hlStart, hlEnd), ".");
			}
		}
		String context = clean((String)findingJson.getOrDefault(CustomScanEnum.CONTEXT_A, ""));
		// getLast always finds an item because sites was non-empty. If the last site's signature
		// equals the finding's context, that site becomes the Sink. Otherwise a separate Sink is
		// appended at the finding's line, with no highlight and the vulnerability type in place of
		// a node type.
		if(context.equals(trace.getTaintList().getLast().getSite().getSignature())){
			trace.getTaintList().getLast().setTrace_type("Sink");
		}else{
			int line = Integer.parseInt((String)findingJson.getOrDefault(CustomScanEnum.LINE_NUMBER_A, "0"));
			String vulnType = clean((String)findingJson.getOrDefault(CustomScanEnum.VULN_TYPE_A, ""));
			trace.addTaintItem(getTaint(findingJson, line, context, vulnType, "Sink", 0, 0), ".");
		}
		return trace;
	}
	private Taint getTaint(JSONObject findingJson, int line, String context, String nodeType, String taintType, int highlightStart, int highlightEnd){
		String file = clean(getMappedFile((String)findingJson.getOrDefault(CustomScanEnum.FILE_NAME_A, "")));
		// Every taint re-reads and maps the finding's own file name, so all taints of a trace
		// carry the finding's file. Callers must pass 0 <= highlightStart <= highlightEnd <=
		// context.length(), which getTrace ensures.
		return new Taint(new Site(file, line, 0, "", file, context, context, context, m_language, "", "", "0"), 
				0, context.substring(highlightStart, highlightEnd), "None", taintType);
	}
}
