package com.hcl.appscan.ifa.common;

import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.common.logging.Message;

import java.util.Collection;

/**
 * Abstract class defining the public interface of a class that can generate logs from indirect issue analysis
 */
public abstract class IIfaLog {
	
	/**
	 * Record to the log that Finding f was included by indirect issue analysis
	 * 
	 * Do not call directly: use IfaTarget.includeFinding()
	 */
	protected abstract void logInclude(Finding f);
	/**
	 * Record to the log that Finding f was excluded by indirect issue analysis
	 *
	 * Do not call directly: use IfaTarget.excludeFinding()
	 */
	protected abstract void logExclude(Finding f);
	/**
	 * Signal the beginning of a new iteration of IFA
	 *
	 * Do not call directly: use IfaAssessment.newRow()
	 */
	protected abstract void newRow(String ifaName, int nFindings);
	/**
	 * Record the occurrence of an Exception to the log
	 *
	 * Do not call directly: use IfaTarget.logException()
	 */
	protected abstract void logException(Exception e);

	/**
	 * Return the current state of the log, formatted into a String
	 */
	public abstract String toString();
	/**
	 * Return a collection containing the Exceptions encountered performing IFA
	 */
	public abstract Collection<Exception> getExceptions();
	
	/**
	 * Add a Message to the log
	 *
	 * Do not call directly: use IfaAssessment.addMessage()
	 */
	protected abstract void addMessage(Message m);
	/**
	 * Return a collection containing the Messages accumulated by IFA
	 */
	public abstract Collection<Message> getLayerMessages();
}
