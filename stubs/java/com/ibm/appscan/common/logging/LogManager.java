// Stand-in for the host: appends messages and exceptions to getLogFile(), handing a message to fallbackLog when writing fails.
package com.ibm.appscan.common.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDateTime;

public abstract class LogManager implements ILogManager {
	private static final String[] LEVELS = { "", "INFO", "WARNING", "", "ERROR" };

	public abstract File getLogFile();

	protected void init() {
		File parent = getLogFile().getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
	}

	@Override
	public synchronized void log(Message message) {
		String level = message.getLevel() >= 0 && message.getLevel() < LEVELS.length ? LEVELS[message.getLevel()] : "";
		if (!write(LocalDateTime.now() + " " + level + " " + message.getText())) {
			fallbackLog(message);
		}
	}

	@Override
	public synchronized void log(Throwable throwable) {
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		if (!write(LocalDateTime.now() + " ERROR " + trace)) {
			fallbackLog(new Message(4, trace.toString()));
		}
	}

	protected void fallbackLog(Message message) {
		System.err.println(message.getText());
	}

	private boolean write(String line) {
		init();
		try (FileWriter writer = new FileWriter(getLogFile(), true)) {
			writer.write(line + System.lineSeparator());
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
