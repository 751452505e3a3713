// Stand-in for the host: runs a tool found on PATH in a folder and returns its exit code.
package com.ibm.appscan.discovery.util;

import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.utils.ProcessRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ToolRunner {
	private final File m_directory;
	private final boolean m_showOutput;

	/**
	 * @param showOutput If true, the tool's output goes to the console, otherwise to the log.
	 */
	public ToolRunner(File directory, boolean showOutput) {
		m_directory = directory;
		m_showOutput = showOutput;
	}

	protected abstract String getExecutable();

	public int run(List<String> args) throws IOException {
		List<String> command = new ArrayList<>();
		command.add(getExecutable());
		command.addAll(args);
		ProcessRunner runner = new ProcessRunner(command);
		runner.setDirectory(m_directory);
		return runner.run(new ProcessRunner.StreamHandler() {
			@Override
			protected void handle(String line) {
				if (m_showOutput) {
					CommonCore.getIOConsole().println(line);
				}
			}
		});
	}
}
