/*
 * Runs one submission of a scan job and reports the outcome to the progress callback, without
 * polling for the scan's status afterwards.
 */
package com.hcl.appscan.source.scanner.job;

import com.hcl.appscan.source.scanner.IAction;
import com.hcl.appscan.source.scanner.Messages;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.logging.Message;

/**
 * Submits the zip file and gets back a scan id.
 * 
 *
 */
public class SubmitAction implements IAction {
    private IScanJob m_job;
    private IProgress m_progress;

    public SubmitAction(IScanJob job, IProgress progress) {
        m_job = job;
        m_progress = progress;
    }

    @Override
    public void run() throws SourceCodeScannerException {
        m_progress.setStatus(new Message(1, Messages.getMessage("submit.beta.zip")));
        m_job.execute();
        // A null id after execute returns is only reported as a level 4 status. No exception is
        // thrown, so ActionRunner still treats the action as succeeded.
        if (m_job.getJobId() != null) {
            m_progress.setStatus(new Message(1, Messages.getMessage("submit.complete", m_job.getJobId())));
        } else {
            m_progress.setStatus(new Message(4, Messages.getMessage("action.beta.submission.failed")));
        }
    }

    @Override
    public String getDescription() {
        return Messages.getMessage("action.beta.submission");
    }
}
