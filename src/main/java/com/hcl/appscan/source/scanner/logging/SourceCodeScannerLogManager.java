/*
 * A log manager that writes to a file named IScannerConstants.LOG_NAME inside the given directory,
 * and passes messages to the common core's log manager when the base class falls back.
 */
package com.hcl.appscan.source.scanner.logging;

import com.hcl.appscan.source.scanner.IScannerConstants;
import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.logging.LogManager;
import com.ibm.appscan.common.logging.Message;

import java.io.File;

public class SourceCodeScannerLogManager extends LogManager {
	
	private File m_log;
	
	public SourceCodeScannerLogManager(File directory){
		m_log = new File(directory, IScannerConstants.LOG_NAME);
		// m_log is assigned before init() runs, so the file is already known if init queries
		// getLogFile.
		init();
	}
	@Override
	public File getLogFile() {
		return m_log;
	}

	@Override
	protected void fallbackLog(Message message) {
		CommonCore.getLogManager().log(message);
	}

}
