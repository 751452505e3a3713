// Stand-in for the host: a log of messages and exceptions.
package com.ibm.appscan.common.logging;

public interface ILogManager {
	void log(Message message);

	void log(Throwable throwable);
}
