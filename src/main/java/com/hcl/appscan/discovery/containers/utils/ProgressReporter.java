/*
 * Sends each status message to the command-line log manager and console, and also to the scan's
 * own log manager when a scan was supplied; resetting status does nothing and cancellation is
 * never reported.
 */
package com.hcl.appscan.discovery.containers.utils;

import com.ibm.appscan.cli.common.CommonCLICore;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.logging.ILogManager;
import com.ibm.appscan.common.logging.Message;
import com.ibm.appscan.common.model.IConsole;
import com.ibm.appscan.common.model.IScan;

public class ProgressReporter implements IProgress 
{
	private IScan m_scan = null;									// scan
	
	private ILogManager m_logManager = CommonCLICore.getLogManager();		// log manager
	private IConsole m_console = CommonCLICore.getIOConsole(); 				// io console
	
	/**
	 * Constructor.
	 */
	public ProgressReporter()
	{
		this(null);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param scan scan
	 */
	public ProgressReporter(IScan scan)
	{
		m_scan = scan;
	}

	@Override
	public void setStatus(Message status) 
	{
		// The no-argument constructor passes a null scan, so this check skips the scan log in that
		// case.
		if (m_scan != null)
		{
			m_scan.getLogManager().log(status);
		}
		
		m_logManager.log(status);
		m_console.println(status);
	}

	public void resetStatus() 
	{
		// do nothing
	}

	public boolean isCanceled() 
	{
		return false;
	}
}
