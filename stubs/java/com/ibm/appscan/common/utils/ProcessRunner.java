// Stand-in for the host: runs a command, draining its output and error streams through stream handlers.
package com.ibm.appscan.common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ProcessRunner {
	private final ProcessBuilder m_builder;

	public ProcessRunner(List<String> args) {
		this(false, args);
	}

	public ProcessRunner(String[] args) {
		this(false, Arrays.asList(args));
	}

	/**
	 * @param mergeErrorStream If true, the error stream is read as part of the output stream.
	 */
	public ProcessRunner(boolean mergeErrorStream, List<String> args) {
		m_builder = new ProcessBuilder(new ArrayList<>(args));
		m_builder.redirectErrorStream(mergeErrorStream);
	}

	public void setDirectory(File directory) {
		m_builder.directory(directory);
	}

	public Map<String, String> environment() {
		return m_builder.environment();
	}

	public List<String> getCommandArgs() {
		return m_builder.command();
	}

	/** Runs the command, both streams going to the handler, and returns its exit code. */
	public int run(StreamHandler handler) throws IOException {
		try {
			return exec(handler, handler);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
	}

	public int exec(StreamHandler out, StreamHandler error) throws IOException, InterruptedException {
		Process process = m_builder.start();
		process.getOutputStream().close();
		Thread errorThread = drain(process.getErrorStream(), error);
		Thread outThread = drain(process.getInputStream(), out);
		int rc = process.waitFor();
		outThread.join();
		errorThread.join();
		return rc;
	}

	/** Starts the command without waiting; its output is discarded. */
	public Process startAsync() throws IOException {
		m_builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		m_builder.redirectError(ProcessBuilder.Redirect.DISCARD);
		return m_builder.start();
	}

	private static Thread drain(InputStream stream, StreamHandler handler) {
		Thread thread = new Thread(() -> {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.defaultCharset()))) {
				handler.handle(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/** Reads a stream line by line; subclasses override one of the two handle methods. */
	public static class StreamHandler {
		protected boolean handle(BufferedReader reader) throws IOException {
			String line;
			while ((line = reader.readLine()) != null) {
				handle(line);
			}
			return true;
		}

		protected void handle(String line) {
		}
	}
}
