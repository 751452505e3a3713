// Stand-in for the host: the "prepare" command; reads the config given with -c, or takes the target folder, discovers it and prints what it found.
package com.ibm.appscan.cli.config.commands;

import com.ibm.appscan.cli.common.components.Command;
import com.ibm.appscan.cli.config.Messages;
import com.ibm.appscan.cli.config.handlers.DiscoveryHandler;
import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.logging.Message;
import com.ibm.appscan.common.model.ScanTargetStrategy;
import com.ibm.appscan.discovery.DiscoveryCore;
import com.ibm.appscan.internal.cli.config.ConfigurationReader;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

public class PrepareCommand extends Command {
	public PrepareCommand() {
	}

	public PrepareCommand(String[] args) {
		super(args);
	}

	@Override
	public void configure() {
		setNamespace(Messages.NAMESPACE_CONFIGURATION);
		setName("prepare");
		setDescription("Discovers the scan targets of a folder or of a configuration file.");
		setOptions(buildOptions(), false);
		enableLogLevelOptions();
	}

	@Override
	public Command createCommand(String[] args) {
		return new PrepareCommand(args);
	}

	protected Options buildOptions() {
		Options options = new Options();
		options.addOption("c", true, "The configuration file that names the scan targets.");
		return options;
	}

	@Override
	public void execute() {
		CommandLine cmdLine = getCommandLine();
		if (cmdLine == null) {
			return;
		}
		DiscoveryCore.reset();
		Map<String, Boolean> targets = new LinkedHashMap<>();
		ConfigurationReader reader = null;
		if (cmdLine.hasOption("c")) {
			reader = new ConfigurationReader(new File(cmdLine.getOptionValue("c")), null);
			try {
				reader.read();
			} catch (IOException | XMLStreamException e) {
				Message message = new Message(4, "Cannot read the configuration file: " + e.getMessage());
				CommonCore.getIOConsole().println(message);
				m_logManager.log(message);
				return;
			}
			if (reader.getScanTargetHandler().isOpenSourceOnly()) {
				System.setProperty("OPENSOURCE_ONLY", "true");
			}
			targets.putAll(reader.getScanTargetHandler().getScanTargets());
		} else {
			String folder = cmdLine.getArgs().length > 0 ? cmdLine.getArgs()[0] : ".";
			targets.put(new File(folder).getAbsolutePath(), true);
		}

		new DiscoveryHandler(reader == null ? null : reader.getScanTargetHandler()).discover(targets);

		if (Boolean.getBoolean("OPENSOURCE_ONLY")) {
			CommonCore.getIOConsole().println("Mode: open source only");
		}
		for (ScanTargetStrategy target : DiscoveryCore.getFoundTargets()) {
			CommonCore.getIOConsole().println("Target: " + target.getType() + " " + target.getPath() + " (" + target.getFileCount() + " files)");
		}
		if (!DiscoveryCore.getThirdPartyLibTarget().getFiles().isEmpty()) {
			CommonCore.getIOConsole().println("Third-party library target: " + DiscoveryCore.getThirdPartyLibTarget().getFiles());
		}
	}
}
