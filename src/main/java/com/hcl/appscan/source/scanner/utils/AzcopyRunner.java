/*
 * Runs azcopy as a child process with the caller's arguments and returns its exit code, leaving
 * the caller to judge a non-zero code. The command is logged first with query strings masked. Each
 * stdout line is logged as a Message with code 1 and each stderr line with code 4, via handlers
 * given to ProcessRunner.exec. IO and interrupt failures become SourceCodeScannerException with
 * the cloud IO error code.
 */
package com.hcl.appscan.source.scanner.utils;

import com.hcl.appscan.source.scanner.Messages;
import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.hcl.appscan.source.scanner.storage.IBlobStorageConstants;
import com.ibm.appscan.common.logging.ILogManager;
import com.ibm.appscan.common.logging.Message;
import com.ibm.appscan.common.utils.ProcessRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AzcopyRunner {

	public static int run(List<String> commandArgs, ILogManager logger) throws SourceCodeScannerException {
		List<String> args = new ArrayList<String>();
		args.add(IBlobStorageConstants.BLOB_COPY_UTILITY);
		// Callers pass only the subcommand and flags, so [cp, src, dst, --overwrite=true] runs
		// azcopy cp src dst --overwrite=true.
		args.addAll(commandArgs);

		try {
			ProcessRunner.StreamHandler out = new ProcessRunner.StreamHandler() {
				@Override
				protected void handle(String line) {
					logger.log(new Message(1, line));
				}					
			};

			ProcessRunner.StreamHandler error = new ProcessRunner.StreamHandler() {
				@Override
				protected void handle(String line) {
					logger.log(new Message(4, line));
				}					
			};

			ProcessRunner runner = new ProcessRunner(false, args);
			// Strip URI query strings so SAS tokens are not written to the log
			logger.log(new Message(1, String.valueOf(runner.getCommandArgs()).replaceAll("\\?[^\"\\s]*", "?<redacted>")));
			return runner.exec(out, error);	
		} catch (IOException | InterruptedException e) {
			// An interrupt keeps its flag, so a retry's wait ends the tries.
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			throw new SourceCodeScannerException(
					Messages.getMessage("err.process.exception", e.getMessage()), e, SourceCodeScannerException.CLOUD_ENGINE_IO_ERROR);
		}
	}
}
