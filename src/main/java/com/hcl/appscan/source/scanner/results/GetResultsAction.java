/*
 * An action that asks scan storage to fetch a job's result into a given file. It fails when no
 * regular file exists there afterwards, so a storage call that writes nothing still reports an
 * error.
 */
package com.hcl.appscan.source.scanner.results;

import com.hcl.appscan.source.scanner.IAction;
import com.hcl.appscan.source.scanner.Messages;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.hcl.appscan.source.scanner.storage.IScanStorage;

import java.io.File;

public class GetResultsAction implements IAction {

	private String m_jobId;
	private File m_resultFile;
	private IScanStorage m_storage;
	public GetResultsAction(String jobId, File resultFile, IScanStorage storage) {
		m_jobId = jobId;
		m_resultFile = resultFile;
		m_storage = storage;
	}

	@Override
	public void run() throws SourceCodeScannerException {
		m_storage.retrieveFile(m_jobId, m_resultFile);
		// The check also fails when the path exists but is a directory.
		if(!m_resultFile.isFile()) throw new SourceCodeScannerException(Messages.getMessage("err.retrieve.result")); 
	}

	@Override
	public String getDescription() {
		return Messages.getMessage("action.get.result"); 
	}

}
