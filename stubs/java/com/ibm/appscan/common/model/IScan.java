// Stand-in for the host: a scan, with its own log.
package com.ibm.appscan.common.model;

import com.ibm.appscan.common.logging.ILogManager;

public interface IScan {
	ILogManager getLogManager();
}
