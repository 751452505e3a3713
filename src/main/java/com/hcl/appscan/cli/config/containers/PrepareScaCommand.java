/*
 * Adds a container SCA variant of the prepare command that can first turn a Docker image or
 * container into an AppScan config file and then runs the ordinary prepare flow against it.
 * configure registers the name, description and options built by buildOptions, and execute reads
 * the parsed command line, sets system properties for the flags, and checks that image and
 * container are not both given. It then asks PrepareScaHandler for the config file, rewrites
 * m_args so the -c option names that file, and hands control to the parent execute.
 */
package com.hcl.appscan.cli.config.containers;

import com.hcl.appscan.discovery.containers.IConstants;
import com.ibm.appscan.cli.common.components.Command;
import com.ibm.appscan.cli.config.Messages;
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
 * ASoC Container SCA prepare command.
 */
public class PrepareScaCommand extends PrepareCommand {
    /**
     * The name of the config file option.
     */
    private static final String CONFIG_FILE_OPT = "-c";

    /**
     * Constructs a new <code>PrepareScaCommand</code> object.
     */
    public PrepareScaCommand() {}

    /**
     * Constructs a new <code>PrepareScaCommand</code> object.
     *
     * @param args The command-line arguments.
     */
    public PrepareScaCommand(String[] args) {
        super(args);
    }

    /* (non-Javadoc)
     * @see com.ibm.appscan.cli.common.components.CommandBase#configure()
     */
    @Override
    public void configure() {
        setNamespace(Messages.NAMESPACE_CONFIGURATION);
        setName(IConstants.COMMAND_PREPARE_SCA);
        setDescription(com.hcl.appscan.discovery.containers.Messages.PREPARE_SCA_COMMAND_DESCRIPTION);
        setOptions(buildOptions(), true);
        enableLogLevelOptions();
    }

    /* (non-Javadoc)
     * @see com.ibm.appscan.cli.common.components.CommandBase#createCommand(java.lang.String[])
     */
    @Override
    public Command createCommand(String[] args) {
        return new PrepareScaCommand(args);
    }

    /**
     * Any rewrite of m_args and every system property is set before super.execute runs, so the
     * parent command sees the arguments and flags that this method chose; if the config step fails
     * the method returns early and the parent never runs.
     */
    @Override
    public void execute() {
        CommandLine cmd = getCommandLine();
        if (cmd == null)
            return;

        if (cmd.hasOption("dgd")) {
            // The flag is passed on only as a property with an empty value, so whatever reads it
            // can depend on its presence alone.
            System.setProperty("DISABLE_GIT_DISCOVERY", "");
          }

        if (cmd.hasOption("mb")) {
            System.setProperty("SCA_MANIFEST_BASED_SCAN", "");
        }

        if (cmd.hasOption(IConstants.OPTION_IMAGE) || cmd.hasOption(IConstants.OPTION_CONTAINER)) {

            File appscanConfig = null;
            // Ensure that `image` and `container` are mutually exclusive
            try {
                // Image and container sit in separate option groups, so the parser accepts both
                // together and this check is what rejects that pair.
                validateOptions(cmd);

                appscanConfig = getAppScanConfig(
                    cmd.getOptionValue(IConstants.OPTION_IMAGE),
                    cmd.getOptionValue(IConstants.OPTION_CONTAINER)
                );
            } catch (AppScanException e) {
                Message message = new Message(4, e.getMessage());
                CommonCore.getIOConsole().println(message);
                m_logManager.log(message);
                return;
            }

            // Arrays.asList is backed by m_args, so the set below changes m_args in place and
            // needs no copy back.
            List<String> args = Arrays.asList(m_args);
            if (args.contains(CONFIG_FILE_OPT)) {
                int index = args.indexOf(CONFIG_FILE_OPT) + 1;
                // Replaces the value that follows an existing -c with the generated config path.
                args.set(index, appscanConfig.getAbsolutePath());
            } else {
                // With no -c present the array grows by two, e.g. ["-i", "img"] becomes ["-i",
                // "img", "-c", "/abs/appscan-config"].
                int argsLength = args.size() + 2;
                String[] newArgs = new String[argsLength];
                System.arraycopy(m_args, 0, newArgs, 0, m_args.length);
                newArgs[argsLength - 2] = CONFIG_FILE_OPT;
                newArgs[argsLength - 1] = appscanConfig.getAbsolutePath();
                m_args = newArgs;
            }

        }

        // Set on every run, including runs with neither image nor container.
        System.setProperty("OPENSOURCE_ONLY", "true");
        super.execute();
    }

    /**
     * Adds four option groups of one option each on top of the parent's options; image and
     * container both take an argument, while dgd and mb are plain switches.
     */
    @Override
    protected Options buildOptions() {
        Options options = super.buildOptions();

        OptionGroup group = new OptionGroup();
        OptionBuilder.withArgName(com.hcl.appscan.discovery.containers.Messages.IMAGE_OPTION_ARGUMENT);
        OptionBuilder.hasArg();
        OptionBuilder.withDescription(com.hcl.appscan.discovery.containers.Messages.IMAGE_OPTION_DESCRIPTION);
        group.addOption(OptionBuilder.create(IConstants.OPTION_IMAGE));
        options.addOptionGroup(group);

        group = new OptionGroup();
        OptionBuilder.withArgName(com.hcl.appscan.discovery.containers.Messages.CONTAINER_OPTION_ARGUMENT);
        OptionBuilder.hasArg();
        OptionBuilder.withDescription(com.hcl.appscan.discovery.containers.Messages.CONTAINER_OPTION_DESCRIPTION);
        group.addOption(OptionBuilder.create(IConstants.OPTION_CONTAINER));
        options.addOptionGroup(group);

        group = new OptionGroup();
        OptionBuilder.withLongOpt("disableGitDiscovery");
        OptionBuilder.withDescription(com.hcl.appscan.discovery.containers.Messages.DISABLE_GIT_DISCOVERY_OPTION_DESCRIPTION);
        group.addOption(OptionBuilder.create("dgd"));
        options.addOptionGroup(group);

        group = new OptionGroup();
        OptionBuilder.withLongOpt("manifest-based");
        OptionBuilder.withDescription(com.hcl.appscan.discovery.containers.Messages.MANIFEST_BASED_SCAN_OPTION_DESCRIPTION);
        group.addOption(OptionBuilder.create("mb"));
        options.addOptionGroup(group);
        
        return options;
    }

    /**
     * Returns a new Options holding every option except those whose short name is in this list,
     * compared by exact string; dgd is left out, but mb stays in.
     */
    @Override
    protected Options getVisibleOptions(Options options) {
        Options visibleOptions = new Options();
        for (Option opt : options.getOptions()) {
            if ((!"ne".equals(opt.getOpt())) && (!"f".equals(opt.getOpt())) && (!"c".equals(opt.getOpt()))
                    && (!"t".equals(opt.getOpt())) && (!"oso".equals(opt.getOpt())) && (!"sco".equals(opt.getOpt()))
                    && (!"sao".equals(opt.getOpt())) && (!"dr".equals(opt.getOpt())) && (!"s".equals(opt.getOpt()))
                    && (!"jdk".equals(opt.getOpt())) && (!"ns".equals(opt.getOpt())) && (!"so".equals(opt.getOpt()))
                    && (!"es".equals(opt.getOpt())) && (!"ds".equals(opt.getOpt())) && (!"dgd".equals(opt.getOpt()))) {
                visibleOptions.addOption(opt);
            }
        }
        return visibleOptions;
    }

    /**
     * Ensures that `image` and `container` are mutually exclusive
     *
     * @param cmd The command line object
     */
    private void validateOptions(CommandLine cmd) throws AppScanException {
        // Throws only when both options are present, and the message is bound with both option
        // names.
        if (cmd.hasOption(IConstants.OPTION_IMAGE) && cmd.hasOption(IConstants.OPTION_CONTAINER)) {
            throw new AppScanException(com.hcl.appscan.discovery.containers.Messages.bind(
                com.hcl.appscan.discovery.containers.Messages.INCOMPATIBLE_OPTIONS,
                IConstants.OPTION_IMAGE, IConstants.OPTION_CONTAINER));
        }
    }

    /**
     * Prepares the given container, or else the given image, and generates
     * the AppScan SCA config file for it.
     */
    private File getAppScanConfig(String image, String container) throws AppScanException {
        // A container name takes precedence over an image name; the two booleans passed to
        // PrepareScaHandler tell it which kind of name it was given.
        File appscanConfig = null;

        if (container != null) {
            appscanConfig = new PrepareScaHandler(container, true).configureForDockerSCA();
        } else if (image != null) {
            appscanConfig = new PrepareScaHandler(image, false).configureForDockerSCA();
        }

        // Covers both a handler that returned no file and a call with neither name, so execute
        // never receives a null file.
        if (appscanConfig == null) {
            throw new AppScanException(com.hcl.appscan.discovery.containers.Messages.SCA_FAILED);
        }

        return appscanConfig;
    }
}
