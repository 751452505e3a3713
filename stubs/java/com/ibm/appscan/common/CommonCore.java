// Stand-in for the host: the core services (log manager, console, folders, configuration) read from system properties.
package com.ibm.appscan.common;

import com.ibm.appscan.common.logging.ILogManager;
import com.ibm.appscan.common.logging.LogManager;
import com.ibm.appscan.common.model.IConsole;

import java.io.File;

public class CommonCore {
	private static ILogManager s_logManager;
	private static final IConsole s_console = new IConsole() {};
	private static final DirectoryLocator s_locator = new DirectoryLocator();
	private static final Configuration s_configuration = new Configuration();

	public static synchronized ILogManager getLogManager() {
		if (s_logManager == null) {
			s_logManager = new LogManager() {
				@Override
				public File getLogFile() {
					return new File(s_locator.getTemp(), "logs/appscan.log");
				}
			};
		}
		return s_logManager;
	}

	public static IConsole getIOConsole() {
		return s_console;
	}

	public static DirectoryLocator getDirectoryLocator() {
		return s_locator;
	}

	public static Configuration getConfiguration() {
		return s_configuration;
	}

	/** The product folders: PRODUCT_ROOT (default stubs/install) and TEMP_DIR (default a folder under java.io.tmpdir). */
	public static class DirectoryLocator {
		public String getProductRoot() {
			return new File(System.getProperty("PRODUCT_ROOT", "stubs/install")).getAbsolutePath();
		}

		public String getConfig() {
			return new File(getProductRoot(), "config").getPath();
		}

		public String getMl() {
			return new File(getProductRoot(), "ml").getPath() + File.separator;
		}

		public String getTemp() {
			File temp = new File(System.getProperty("TEMP_DIR", new File(System.getProperty("java.io.tmpdir"), "appscan").getPath()));
			temp.mkdirs();
			return temp.getAbsolutePath();
		}
	}

	/** Product settings, read as system properties of the same name. */
	public static class Configuration {
		public boolean getSettingValueBooleanDefaultFalse(String name) {
			return Boolean.parseBoolean(System.getProperty(name));
		}
	}
}
