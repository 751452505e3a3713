/*
 * Logs the given Exception once to the current log row when its target is non-empty, and leaves
 * all Findings unhandled.
 */
package com.hcl.appscan.ifa.common.util;

import com.hcl.appscan.ifa.common.IIfaLayer;
import com.hcl.appscan.ifa.common.IfaTarget;

/**
 * Add an Exception to the IIfaLog if IfaTarget.size() > 0
 */
public class LogExceptionIfMatchedIfaLayer implements IIfaLayer {
	
	private Exception m_exception;
	
	public LogExceptionIfMatchedIfaLayer(Exception exception){
		m_exception = exception;
	}
	
	@Override
	public void close() throws Exception{
		;
	}
	
	@Override
	public void applyIfa(IfaTarget t){
		// Logs one entry per call, whether one Finding matched or many.
		if(t.size() != 0){
			t.logException(m_exception);
		}
	}

	@Override
	public String getIfaName(){
		return getClass().getSimpleName();
	}
}
