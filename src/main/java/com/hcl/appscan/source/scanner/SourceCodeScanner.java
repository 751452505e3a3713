/*
 * Scans a zip file end to end and converts the findings. run submits and polls the job through
 * AnalysisAction, then fetches the job's result and converts it into the results directory using
 * the source file map and language. execute wraps all of this in one more ActionRunner try.
 * getDeferredFiles reads the same job's result, which is built from the scan id that submission
 * sets, so it depends on run having submitted first.
 */
package com.hcl.appscan.source.scanner;

import com.hcl.appscan.source.scanner.job.AnalysisAction;
import com.hcl.appscan.source.scanner.job.ScanJob;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerProgress;
import com.hcl.appscan.source.scanner.results.IResult;
import com.ibm.appscan.common.IProgress;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Submits a scan job to ASoC to be processed.
 * 
 *
 */
public class SourceCodeScanner implements IAction {
    private ScanJob m_job;
    private File m_resultsDir;
    private IProgress m_progress;
    private Map<String,String> m_sourceFileMap;
    private String m_language;
    
    public SourceCodeScanner(String language, File zipFile, File resultsDir, File logDir, IProgress progress, Map<String, String> sourceFileMap) {
        String asocScanId = System.getProperty("APPSCAN_AGENT_JOBID");
        SourceCodeScannerProgress scannerProgress = new SourceCodeScannerProgress(progress, logDir);
        m_progress = scannerProgress;
    	// A null url makes ScanJob build its request handler with the default base URL.
    	m_job = new ScanJob(zipFile, asocScanId, language, scannerProgress, null);
        m_resultsDir = resultsDir;      
        m_sourceFileMap = sourceFileMap;
        m_language = language;
    }
    
    public void execute() throws SourceCodeScannerException {
    	// Any inner failure, including AnalysisAction using up its three tries, ends here after
    	// one try as a new exceeded-retries exception.
    	ActionRunner.executeAction(this, m_progress, 1); // try once
    }
    
    @Override
	public void run() throws SourceCodeScannerException {
    	executeJob(); // submit the zip file
    	// The job caches this result object, so a later getDeferredFiles call reuses it.
    	IResult result = getResults();
    	processResults(result);
	}
    
    public List<String> getDeferredFiles() throws SourceCodeScannerException {
    	return m_job.getDeferredFiles();
    }
    
    //--- Private methods ---//
    
    private void executeJob() throws SourceCodeScannerException {
        // Uses the default of three tries, with a sixty second wait after each failed try but the
        // last. Each retry calls ScanJob.execute again, which stores the file and submits a new
        // scan.
        ActionRunner.executeAction(new AnalysisAction(m_job, m_progress), m_progress);
    }
    
    private IResult getResults() throws SourceCodeScannerException {
        return m_job.getResult();
    }
    
    private void processResults(IResult result) throws SourceCodeScannerException {
        result.getConvertedResult(m_resultsDir, m_sourceFileMap, m_language);
    }
    
	@Override
	public String getDescription() {
		return Messages.getMessage("action.scan");
	}
}
