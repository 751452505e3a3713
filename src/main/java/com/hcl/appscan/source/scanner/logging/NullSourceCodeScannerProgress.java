/*
 * A progress whose status calls do nothing and which never reports cancellation, but which still
 * gives callers a log manager writing into the given log directory.
 */
package com.hcl.appscan.source.scanner.logging;

import com.ibm.appscan.common.NullProgress;
import com.ibm.appscan.common.logging.ILogManager;
import com.ibm.appscan.common.logging.Message;

import java.io.File;

/**
 * Progress Implementation that does nothing
 *
 */
public class NullSourceCodeScannerProgress extends SourceCodeScannerProgress {
	private ILogManager m_logger;
	 public NullSourceCodeScannerProgress(File logDir){
		 super(new NullProgress(), logDir);
		 // The superclass builds its own log manager over the same directory, but getLogger here
		 // returns this second instance.
		 m_logger = new SourceCodeScannerLogManager(logDir);
	 }
	@Override
	public void setStatus(Message status){
		
	}
	@Override
	public void resetStatus() {
		
	}
	@Override
	public boolean isCanceled() {
		return false;
	}
	@Override
	public ILogManager getLogger() {
		return m_logger;
	}
}
