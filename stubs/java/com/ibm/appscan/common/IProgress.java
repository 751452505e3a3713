// Stand-in for the host: a receiver of progress statuses.
package com.ibm.appscan.common;

import com.ibm.appscan.common.logging.Message;

public interface IProgress {
	void setStatus(Message status);

	void resetStatus();

	boolean isCanceled();
}
