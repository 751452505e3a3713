/*
 * Submits a zip file for a beta scan without waiting for its results. execute runs this action
 * once through ActionRunner, and run in turn runs a SubmitAction once against a ScanJob built from
 * system properties. The same progress sink is shared by the job, the submit action and both
 * runners.
 */
package com.hcl.appscan.source.scanner;

import com.hcl.appscan.source.scanner.job.ScanJob;
import com.hcl.appscan.source.scanner.job.SubmitAction;
import com.hcl.appscan.source.scanner.logging.NullSourceCodeScannerProgress;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerProgress;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.utils.SystemUtil;

import java.io.File;

/**
 * Submits a scan job to ASoC to be processed.
 * 
 *
 */
public class BetaSourceCodeScanner implements IAction {
    private ScanJob m_job;
    private SourceCodeScannerProgress m_progress;

    public BetaSourceCodeScanner(String language, File zipFile, File logDir, IProgress progress) {
        String asocScanId = System.getProperty("APPSCAN_AGENT_JOBID");
        String scanURL = System.getProperty("cloudEngineBetaUrl");
        // The caller's progress is wrapped only in debug mode; otherwise status goes to a sink
        // built from the log directory alone.
        m_progress = SystemUtil.isDebug() ? new SourceCodeScannerProgress(progress, logDir)
                : new NullSourceCodeScannerProgress(logDir);

        // When cloudEngineBetaUrl is unset, the null url makes ScanJob use the request handler's
        // default base URL.
        m_job = new ScanJob(zipFile, asocScanId, language, m_progress, scanURL);
    }

    public void execute() throws SourceCodeScannerException {
        // With one try ActionRunner never sleeps. A failure is reported and then replaced by an
        // exceeded-retries exception.
        ActionRunner.executeAction(this, m_progress, 1); // try once
    }

    @Override
    public void run() throws SourceCodeScannerException {
        executeJob(); // submit the zip file
    }

    private void executeJob() throws SourceCodeScannerException {
        ActionRunner.executeAction(new SubmitAction(m_job, m_progress), m_progress, 1); // try
                                                                                        // once
    }

    @Override
    public String getDescription() {
        return Messages.getMessage("action.beta.submission");
    }    
}
