/*
 * Discovers scan targets in a Maven project by running an appscan Maven plugin goal, reading the
 * configuration file it writes under target, and passing the targets listed there to a discovery
 * handler. The project directory and registry stored by init must be set before findScanTargets
 * runs. On an I/O or XML error it logs the message and registers the whole project as a directory
 * scan target instead.
 */
package com.hcl.appscan.internal.discovery.maven;

import com.hcl.appscan.discovery.maven.Messages;
import com.ibm.appscan.cli.config.handlers.DiscoveryHandler;
import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.logging.Message;
import com.ibm.appscan.common.model.IScanFile;
import com.ibm.appscan.common.model.IScanTargetMinProxy;
import com.ibm.appscan.common.model.IScanTargetProxy;
import com.ibm.appscan.common.utils.SystemUtil;
import com.ibm.appscan.discovery.DiscoveryCore;
import com.ibm.appscan.discovery.IStrategyFactoryRegistry;
import com.ibm.appscan.discovery.Strategy;
import com.ibm.appscan.internal.cli.config.ConfigurationReader;
import com.ibm.appscan.internal.discovery.StrategyFactoryRegistry;
import com.ibm.appscan.internal.discovery.dir.DirectoryStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLStreamException;

public class MavenStrategy extends Strategy {
	
	private File m_projectDir;
	private StrategyFactoryRegistry m_registry;
	
	public MavenStrategy() {
	}
	
	public MavenStrategy(File directory, IStrategyFactoryRegistry registry) {
		
		// Given a pom.xml file, the strategy uses its parent so that mvn runs and the target
		// output path resolve from the project folder.
		if (directory.isFile())
			directory = directory.getParentFile();
		
		init(directory, registry);
	}

	@Override
	public String getName() {
		return m_projectDir.getName();
	}

	@Override
	public String getType() {
		return "Maven Project"; //$NON-NLS-1$
	}

	@Override
	public String getPath() {
		return m_projectDir.getPath();
	}

	@Override
	public void init(File fileOrDirectory, IStrategyFactoryRegistry registry) {
		m_projectDir = fileOrDirectory;
		// The cast limits init to the internal registry class; any other implementation throws
		// ClassCastException.
		m_registry = (StrategyFactoryRegistry)registry;
	}

	@Override
	public void findScanTargets(IScanTargetProxy proxy, IProgress progress) {
		
		List<String> args = new ArrayList<>();
		args.add("com.hcl.security:appscan-maven-plugin:generate-appscan-config"); //$NON-NLS-1$
		// Tells the plugin where the client is installed, which is the parent directory of the
		// product root.
		args.add("-DSAClientInstall=\""+new File(CommonCore.getDirectoryLocator().getProductRoot()).getParent() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		args.add("-DskipUpdate"); //$NON-NLS-1$
		// Each scan-mode restriction in effect is forwarded as its own plugin property.
		if (SystemUtil.isSourceCodeOnly()) {
			args.add("-DsourceCodeOnly=true"); //$NON-NLS-1$
		}
		if (SystemUtil.isOpenSourceOnly()) {
			args.add("-DopenSourceOnly=true"); //$NON-NLS-1$
		}
		if (SystemUtil.isStaticAnalysisOnly()) {
			args.add("-DstaticAnalysisOnly=true"); //$NON-NLS-1$
		}
		try {
			new MavenRunner(m_projectDir).run(args);
			
			// Fixed path, relative to the project directory, where the plugin goal is expected to
			// write its output.
			File config = new File(m_projectDir, "target/appscan-config.xml"); //$NON-NLS-1$
            ConfigurationReader configReader = new ConfigurationReader(config, null);
			configReader.read();
			
			Map<String, Boolean> targetsToDiscover = configReader.getScanTargetHandler().getScanTargets();
			new DiscoveryHandler().discover(targetsToDiscover);
		} catch (IOException | XMLStreamException e) {
			CommonCore.getLogManager().log(new Message(2, Messages.getMessage("maven.plugin.error", e.getLocalizedMessage()))); //$NON-NLS-1$
			// Uses the same third-party library target that the factory injected the pom path
			// into.
			proxy.newScanTarget(new DirectoryStrategy(m_projectDir, DiscoveryCore.getThirdPartyLibTarget(), m_registry));
		}

	}

	@Override
	protected Set<IScanFile> findScanFiles(IScanTargetMinProxy proxy, IProgress progress) {
		return null; // not needed if findScanTargets is used
	}

}
