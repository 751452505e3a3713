package com.hcl.appscan.discovery.containers.docker;

import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.utils.ProcessRunner;
import com.ibm.appscan.common.utils.ProcessRunner.StreamHandler;
import com.ibm.appscan.common.utils.SystemUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for Docker commands.
 * 
 */
public class DockerRunner {

	/**
	 * Constructor.
	 * 
	 * The output is set to the value of {@link com.ibm.appscan.common.utils.SystemUtil#isDebug()}
	 */
	public DockerRunner() {
		// Docker output is echoed only in debug mode.
		this(SystemUtil.isDebug());
	}

	/**
	 * Constructor.
	 * 
	 * @param showOutput If true, send the Docker output to the IO console.
	 */
	public DockerRunner(boolean showOutput) {
		setStreamHandler(showOutput);
	}

	/**
	 * Run the specified Docker commands.
	 * 
	 * @param arguments The command arguments, which must be ordered.
	 * @return The exit status, where non-zero values indicate failure.
	 * @throws IOException if there is a problem executing the Docker commands.
	 */
	public int run(List<String> arguments) throws IOException {
		List<String> args = new ArrayList<>();
		// "docker" must be on the PATH; the given arguments follow it in order.
		args.add("docker");
		args.addAll(arguments);
		
		ProcessRunner runner = new ProcessRunner(args);
		return runner.run(m_streamHandler);
	}
	
	/**
	 * Set the {@link StreamHandler}.
	 * 
	 * @param showOutput If true, send the Docker output to the IO console.
	 */
	private void setStreamHandler(boolean showOutput) {
		if (showOutput) {
			m_streamHandler = new StreamHandler() {
				@Override
				protected boolean handle(BufferedReader reader) throws IOException {
					String line;
					// Lines are printed until end of stream; super.handle then sees a reader that
					// is already drained.
					while ((line = reader.readLine()) != null) {
						CommonCore.getIOConsole().println(line);
					}
					return super.handle(reader);
				}
			};
		} else {
			m_streamHandler = new StreamHandler();
		}
	}

	/** The {@link StreamHandler}. */
	private StreamHandler m_streamHandler;
}
