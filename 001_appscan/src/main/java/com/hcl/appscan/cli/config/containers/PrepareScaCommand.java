package com.hcl.appscan.cli.config.containers;

import com.hcl.appscan.discovery.containers.IConstants;
import com.hcl.appscan.discovery.containers.Messages;
import com.ibm.appscan.cli.common.components.Command;
import com.ibm.appscan.cli.config.commands.PrepareCommand;
import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.error.AppScanException;
import com.ibm.appscan.common.logging.Message;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;

/**
 * The command that prepares a container or image for open source (SCA) scanning.
 * 
 */
public class PrepareScaCommand extends PrepareCommand {
	/**
	 * Constructor.
	 * 
	 */
	public PrepareScaCommand() {
	}

	/**
	 * Constructor
	 * 
	 * @param args
	 *            The command line arguments.
	 */
	public PrepareScaCommand(String[] args) {
		super(args);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.appscan.cli.common.components.Command#configure()
	 */
	@Override
	public void configure() {
		setNamespace(com.ibm.appscan.cli.config.Messages.NAMESPACE_CONFIGURATION);
		setName(IConstants.COMMAND_PREPARE_SCA);
		setDescription(Messages.PREPARE_SCA_COMMAND_DESCRIPTION);
		setOptions(buildOptions(), true);
		enableLogLevelOptions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.appscan.cli.common.components.Command#createCommand(java.lang.String[])
	 */
	@Override
	public Command createCommand(String[] args) {
		return new PrepareScaCommand(args);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.appscan.cli.common.components.Command#execute()
	 */
	@Override
	public void execute() {
		// A null command line means parsing did not produce one, so nothing runs.
		CommandLine cmdLine = getCommandLine();
		if (cmdLine == null) {
			return;
		}

		// Without an image or container option, the arguments pass to the base prepare step
		// unchanged and only the open source flag is added.
		if (cmdLine.hasOption(IConstants.OPTION_IMAGE) || cmdLine.hasOption(IConstants.OPTION_CONTAINER)) {
			File appscanConfig = null;
			try {
				validateOptions(cmdLine);
				appscanConfig = getAppScanConfig(cmdLine.getOptionValue(IConstants.OPTION_IMAGE),
						cmdLine.getOptionValue(IConstants.OPTION_CONTAINER));
			} catch (AppScanException e) {
				// Severity 4 is the level the other failure paths here also use; the message goes
				// to both the console and the log before the command stops.
				Message message = new Message(4, e.getMessage());
				CommonCore.getIOConsole().println(message);
				m_logManager.log(message);
				return;
			}
			// Arrays.asList writes through to m_args, so the set call below replaces the value
			// inside m_args itself.
			List<String> args = Arrays.asList(m_args);
			// An existing "-c" value is overwritten with the generated config path, so the user's
			// own config file is not used when an image or container is given.
			if (args.contains(CONFIG_FILE_OPT)) {
				int index = args.indexOf(CONFIG_FILE_OPT) + 1;
				args.set(index, appscanConfig.getAbsolutePath());
			} else {
				// Appends "-c <path>" at the end; for example, 3 original arguments become 5, with
				// the flag at index 3 and the path at index 4.
				int argsLength = args.size() + 2;
				String[] newArgs = new String[argsLength];
				System.arraycopy(m_args, 0, newArgs, 0, m_args.length);
				newArgs[argsLength - 2] = CONFIG_FILE_OPT;
				newArgs[argsLength - 1] = appscanConfig.getAbsolutePath();
				m_args = newArgs;
			}
		}

		// Set before super.execute() so the base prepare run sees the open source only mode.
		System.setProperty("OPENSOURCE_ONLY", Boolean.toString(true));
		super.execute();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.appscan.cli.config.commands.PrepareCommand#buildOptions()
	 */
	@Override
	protected Options buildOptions() {
		// Each option is placed in its own group, so the two are not mutually exclusive at parse
		// time; validateOptions rejects using both.
		Options options = super.buildOptions();

		OptionGroup group = new OptionGroup();
		OptionBuilder.withArgName(Messages.IMAGE_OPTION_ARGUMENT);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(Messages.IMAGE_OPTION_DESCRIPTION);
		group.addOption(OptionBuilder.create(IConstants.OPTION_IMAGE));
		options.addOptionGroup(group);

		group = new OptionGroup();
		OptionBuilder.withArgName(Messages.CONTAINER_OPTION_ARGUMENT);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(Messages.CONTAINER_OPTION_DESCRIPTION);
		group.addOption(OptionBuilder.create(IConstants.OPTION_CONTAINER));
		options.addOptionGroup(group);

		return options;
	}

	/**
	 * Returns the options to show, leaving out the inherited options that do not apply here.
	 * 
	 * @param oOptions All options.
	 * @return The visible options.
	 */
	protected Options getVisibleOptions(Options oOptions) {
		// Only options whose short names are listed are left out; every other inherited option and
		// the added image and container options stay visible.
		Options vOptions = new Options();

		for (Object o_opt : oOptions.getOptions()) {
			Option opt = (Option) o_opt;
			if ((!"ne".equals(opt.getOpt())) 
					&& (!"f".equals(opt.getOpt()))
					&& (!"c".equals(opt.getOpt()))
					&& (!"t".equals(opt.getOpt()))
					&& (!"oso".equals(opt.getOpt()))
					&& (!"sco".equals(opt.getOpt()))
					&& (!"sao".equals(opt.getOpt()))
					&& (!"dr".equals(opt.getOpt()))
					&& (!"s".equals(opt.getOpt()))
					&& (!"jdk".equals(opt.getOpt()))
					&& (!"ns".equals(opt.getOpt()))
					&& (!"so".equals(opt.getOpt()))
					&& (!"es".equals(opt.getOpt()))
					&& (!"ds".equals(opt.getOpt()))) {
				vOptions.addOption(opt);
			}
		}

		return vOptions;
	}

	/**
	 * Validates that options specified by the command line are compatible.
	 * 
	 * @param cmdLine The {@link CommandLine}.
	 * @throws AppScanException if there is a problem with validation.
	 */
	private void validateOptions(CommandLine cmdLine) throws AppScanException {
		// Image and container are mutually exclusive; giving both stops the command before any
		// Docker work starts.
		if (cmdLine.hasOption(IConstants.OPTION_IMAGE) && cmdLine.hasOption(IConstants.OPTION_CONTAINER)) {
			throw new AppScanException(Messages.bind(Messages.INCOMPATIBLE_OPTIONS, IConstants.OPTION_IMAGE,
					IConstants.OPTION_CONTAINER));
		}
	}
	
	/**
	 * Container takes precedence over image when checking, though validation has already ensured
	 * only one is set.
	 */
	private File getAppScanConfig(String image, String container) throws AppScanException {
		File appscanConfig = null;
		if (container != null) {
			 appscanConfig = new PrepareScaHandler(container, true).configureForDockerSCA();
		} else if (image != null) {
			 appscanConfig = new PrepareScaHandler(image, false).configureForDockerSCA();
		}

		// The handler returns null on any failure, including Docker not being installed, so every
		// failure surfaces here as a single message.
		if (appscanConfig == null) {
			throw new AppScanException(Messages.SCA_FAILED);
		}
		return appscanConfig;
	}

	private static final String CONFIG_FILE_OPT = "-c";
}
