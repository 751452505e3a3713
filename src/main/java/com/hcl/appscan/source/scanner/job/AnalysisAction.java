package com.hcl.appscan.source.scanner.job;

import com.hcl.appscan.source.scanner.IAction;
import com.hcl.appscan.source.scanner.Messages;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.logging.Message;

/**
 * Performs the scan of the submitted zip file.
 * 
 *
 */
public class AnalysisAction implements IAction {
    /**
     * Poll interval between status checks while waiting for the scan to finish.
     */
    private static final long SLEEP = 5000; // 5 sec
    private IScanJob m_job;
    private IProgress m_progress;

    public AnalysisAction(IScanJob job, IProgress progress) {
        m_job = job;
        m_progress = progress;
    }

    @Override
    public void run() throws SourceCodeScannerException {
        m_progress.setStatus(new Message(1, Messages.getMessage("run.analysis")));
        m_job.execute();
        m_progress.setStatus(new Message(1, Messages.getMessage("job.started", m_job.getJobId())));
        
        // There is no time limit; the loop ends when the status reaches a terminal value, or with
        // an error when the thread is interrupted, whose flag is kept.
        while (!m_job.isComplete()) {
            try {
                Thread.sleep(SLEEP);
                m_job.getStatus();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new SourceCodeScannerException(Messages.getMessage("err.run.scan"), e);
            }
        }
        
        // Cancelled, error and not-found end the wait but count as failure here.
        if (!m_job.isSuccess()) {
            throw new SourceCodeScannerException(Messages.getMessage("err.run.scan"));
        }
    }

    @Override
    public String getDescription() {
        return Messages.getMessage("action.run.analysis");
    }
}
