// Stand-in for the host: the CLI's log manager and console, those of CommonCore.
package com.ibm.appscan.cli.common;

import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.logging.ILogManager;
import com.ibm.appscan.common.model.IConsole;

public class CommonCLICore {
	public static ILogManager getLogManager() {
		return CommonCore.getLogManager();
	}

	public static IConsole getIOConsole() {
		return CommonCore.getIOConsole();
	}
}
