// Stand-in for the host: the CLI's progress, printing each status to the console and the log.
package com.ibm.appscan.cli.common;

import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.logging.Message;

public class ProgressAdapter implements IProgress {
	@Override
	public void setStatus(Message status) {
		CommonCLICore.getIOConsole().println(status);
		CommonCLICore.getLogManager().log(status);
	}

	@Override
	public void resetStatus() {
	}

	@Override
	public boolean isCanceled() {
		return false;
	}
}
