package com.hcl.appscan.discovery.containers.docker;

import com.hcl.appscan.discovery.containers.Messages;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.error.AppScanException;
import com.ibm.appscan.common.logging.Message;

import java.io.File;

/**
 * The interface used to read Docker archives and return a properly formatted
 * container archive.
 * 
 */
public interface IDockerHandler {   
	/**
	 * Creates a tarball of the container file system.
	 * 
	 * @return The tarball containing the container file system.
	 * @throws AppScanException if there is a problem reading or importing the archive.
	 */
	public File getContainerArchive() throws AppScanException;
	
	/**
	 * Sets an error status on the progress and throws an AppScanException.
	 * 
	 * @param progress The IProgress.
	 * @param t the cause of the exception.
	 * @param message the message to report.
	 * @throws AppScanException always, wrapping the cause.
	 */
	default void handleException(IProgress progress, Throwable t, String message) throws AppScanException {
		// MORE_INFO starts with its own space and is appended directly; the status
		// is set before the throw so progress shows the error even if the exception is caught.
		progress.setStatus(new Message(4, message + Messages.MORE_INFO));
		// The exception wraps only the cause, not the message passed in.
		throw new AppScanException(t);
	}
}
