/*
 * Wraps another IProgress and forwards status, reset and cancel calls to it. It also writes each
 * status message into a log manager created over the given log directory.
 */
package com.hcl.appscan.source.scanner.logging;

import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.logging.ILogManager;
import com.ibm.appscan.common.logging.Message;

import java.io.File;

/**
 * Standard implementation of IProgress that logs any messages to the log manager
 *
 */
public class SourceCodeScannerProgress implements IProgress {
	private IProgress m_progress;
	private ILogManager m_logger;
	
	public SourceCodeScannerProgress(IProgress progress, File logDir){
		m_progress = progress;
		m_logger = new SourceCodeScannerLogManager(logDir);
	}
	
	@Override
	public void setStatus(Message status) {
		m_progress.setStatus(status);
		// The status goes to the wrapped progress first, then to the log. resetStatus is only
		// forwarded and writes nothing to the log.
		m_logger.log(status);
	}

	@Override
	public void resetStatus() {
		m_progress.resetStatus();
	}

	@Override
	public boolean isCanceled() {
		return m_progress.isCanceled();
	}
	public ILogManager getLogger(){
		return m_logger;
	}

}
