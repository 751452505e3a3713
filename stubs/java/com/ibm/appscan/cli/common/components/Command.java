// Stand-in for the host: a CLI command with a name and options, parsing its arguments with commons-cli.
package com.ibm.appscan.cli.common.components;

import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.logging.ILogManager;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public abstract class Command {
	protected String[] m_args = new String[0];
	protected ILogManager m_logManager = CommonCore.getLogManager();
	private String m_namespace;
	private String m_name;
	private String m_description;
	private Options m_options = new Options();
	private boolean m_showVisibleOptionsOnly;

	public Command() {
		configure();
	}

	public Command(String[] args) {
		this();
		m_args = args;
	}

	public abstract void configure();

	public abstract Command createCommand(String[] args);

	public abstract void execute();

	public String getName() {
		return m_name;
	}

	protected void setNamespace(String namespace) {
		m_namespace = namespace;
	}

	protected void setName(String name) {
		m_name = name;
	}

	protected void setDescription(String description) {
		m_description = description;
	}

	/**
	 * @param showVisibleOptionsOnly If true, the usage lists only getVisibleOptions(options).
	 */
	protected void setOptions(Options options, boolean showVisibleOptionsOnly) {
		m_options = options;
		m_showVisibleOptionsOnly = showVisibleOptionsOnly;
	}

	/** Adds the -verbose option; a command line with it turns on the DEBUG mode. */
	protected void enableLogLevelOptions() {
		m_options.addOption("verbose", false, "Show more output");
	}

	protected Options getVisibleOptions(Options options) {
		return options;
	}

	/** Parses m_args; a bad command line prints the usage and gives null. */
	protected CommandLine getCommandLine() {
		try {
			CommandLine line = new DefaultParser().parse(m_options, m_args);
			if (line.hasOption("verbose")) {
				System.setProperty("DEBUG", "true");
			}
			return line;
		} catch (ParseException e) {
			CommonCore.getIOConsole().println(e.getMessage());
			new HelpFormatter().printHelp(m_name, m_description,
					m_showVisibleOptionsOnly ? getVisibleOptions(m_options) : m_options, null, true);
			return null;
		}
	}
}
