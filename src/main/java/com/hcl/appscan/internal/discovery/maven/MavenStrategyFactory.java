package com.hcl.appscan.internal.discovery.maven;

import com.hcl.appscan.discovery.maven.Messages;
import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.logging.Message;
import com.ibm.appscan.common.model.IScan;
import com.ibm.appscan.common.utils.SystemUtil;
import com.ibm.appscan.discovery.DiscoveryCore;
import com.ibm.appscan.discovery.IStrategyFactory;
import com.ibm.appscan.discovery.IStrategyFactoryRegistry;
import com.ibm.appscan.discovery.Strategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MavenStrategyFactory implements IStrategyFactory {
	
	private static boolean m_reportedWarning = false;

	@Override
	public Strategy createStrategy(File fileOrDirectory, IStrategyFactoryRegistry registry) {
		// Built for both inputs: for a directory it points at its pom.xml, for a pom.xml file it
		// points below it and does not exist, so the file itself is injected then.
		File pomFile = new File(fileOrDirectory, POM_XML);

		if (!DiscoveryCore.isTopLevelTarget(fileOrDirectory)
				|| SystemUtil.isCommonEngine()
				|| SystemUtil.isCloudIRGen()){
			return null; // We don't want maven integration if this isn't a scan target or if this is common engine or cloud 
		}
		
		// Check if it has a pom.xml, or if it is the pom.xml itself and Maven is installed on the machine
		if (pomFile.exists() || (fileOrDirectory.isFile() && fileOrDirectory.getName().equalsIgnoreCase(POM_XML) && isMavenInstalled(fileOrDirectory))){
			DiscoveryCore.getThirdPartyLibTarget().inject((fileOrDirectory.isFile() ? fileOrDirectory : pomFile).toString());
			return new MavenStrategy(fileOrDirectory, registry);
		} else
			return null;
		
	}
	
	private boolean isMavenInstalled(File fileOrDirectory){
		
		// Need to run from the pom.xml's directory
		if (fileOrDirectory.isFile())
			fileOrDirectory = fileOrDirectory.getParentFile();
		
		// Starts non-zero so an IOException from the run counts as Maven not installed.
		int rc = 1;
		try {
			List<String> args = new ArrayList<>();
			args.add("-v"); //$NON-NLS-1$
			rc = new MavenRunner(fileOrDirectory, false).run(args);
		} catch (IOException e) {
			CommonCore.getLogManager().log(new Message(1, Messages.getMessage("maven.run.error", e.getMessage()))); //$NON-NLS-1$
		}
		// The warning is printed once per process, since the flag is static and never reset.
		if ((rc != 0) && !m_reportedWarning) {
			Message message = new Message(1, Messages.getMessage("no.maven.found")); //$NON-NLS-1$
			CommonCore.getLogManager().log(message);
			CommonCore.getIOConsole().println(message);
			m_reportedWarning = true;
		}
		return rc == 0;
	}
	

	private static final String POM_XML = "pom.xml"; //$NON-NLS-1$
	
	@Override
	public void loadUniqueTarget(IScan scan) {
	}

	@Override
	public boolean isBuildOutput() {
		return false;
	}

}
