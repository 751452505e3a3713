// Stand-in for the host: the console, printing to standard output.
package com.ibm.appscan.common.model;

import com.ibm.appscan.common.logging.Message;

public interface IConsole {
	default void println(Message message) {
		println(message.getText());
	}

	default void println(String text) {
		System.out.println(text);
	}
}
