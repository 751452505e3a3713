// Stand-in for the host: a progress that ignores every status.
package com.ibm.appscan.common;

import com.ibm.appscan.common.logging.Message;

public class NullProgress implements IProgress {
	@Override
	public void setStatus(Message status) {
	}

	@Override
	public void resetStatus() {
	}

	@Override
	public boolean isCanceled() {
		return false;
	}
}
