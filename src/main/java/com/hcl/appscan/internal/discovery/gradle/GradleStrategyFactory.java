/*
 * Decides whether a path is a Gradle project and, if so, returns a GradleStrategy for it. Only
 * top-level targets qualify, and only outside Common Engine and cloud IRGEN mode. The build file
 * is registered with the third-party library target before gradle is probed, so it stays
 * registered even when no strategy is returned. The probe runs gradle -v without showing output
 * and treats exit code 0 as installed.
 */
package com.hcl.appscan.internal.discovery.gradle;

import com.hcl.appscan.discovery.gradle.Messages;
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

public class GradleStrategyFactory implements IStrategyFactory {
	
	/**
	 * Static, so the missing-gradle warning is shown once across all instances.
	 */
	private static boolean m_reportedWarning = false;
	private final static String BUILD_GRADLE = "build.gradle"; //$NON-NLS-1$
	
	@Override
	public Strategy createStrategy(File fileOrDirectory, IStrategyFactoryRegistry registry) {
		File buildGradle = new File(fileOrDirectory, BUILD_GRADLE);
		
		// The GradleStrategy is not supported in Common Engine or Common IRGEN so do not run it.
		if (DiscoveryCore.isTopLevelTarget(fileOrDirectory) && !SystemUtil.isCommonEngine() && !SystemUtil.isCloudIRGen()) {
			// Matches a directory that holds build.gradle, or the build file itself named in any
			// case, such as Build.Gradle.
			if (buildGradle.exists() ||
					(fileOrDirectory.isFile() && fileOrDirectory.getName().equalsIgnoreCase(BUILD_GRADLE))) {
				DiscoveryCore.getThirdPartyLibTarget().inject((fileOrDirectory.isFile() ? fileOrDirectory : buildGradle).getAbsolutePath());
				
				return isGradleInstalled(fileOrDirectory) ? new GradleStrategy(fileOrDirectory, registry) : null;
			}
		}

		return null;
	}
	
	@Override
	public boolean isBuildOutput() {
		return false;
	}

	@Override
	public void loadUniqueTarget(IScan scan) {}
	
	
	private boolean isGradleInstalled(File fileOrDirectory) {
		if (fileOrDirectory.isFile()) {
			// If a specific file was passed in then we want to set the path to the parent directory property
			fileOrDirectory = fileOrDirectory.getParentFile();
		}
		
		// Starts non-zero so a launch that throws counts as not installed.
		int rc = 1;
		
		try {
			List<String> args = new ArrayList<>();
			args.add("-v"); //$NON-NLS-1$
			GradleRunner runner = new GradleRunner(fileOrDirectory, false);
			rc = runner.run(args);
			
		} catch (IOException e) {
			CommonCore.getLogManager().log(new Message(1, Messages.getMessage("gradle.run.error", e.getMessage()))); //$NON-NLS-1$
		}
		
		// After the first warning, a failed probe still returns false; only the message is
		// suppressed.
		if (rc != 0 && !m_reportedWarning) {
			Message message = new Message(1, Messages.getMessage("no.gradle.found")); //$NON-NLS-1$
			CommonCore.getLogManager().log(message);
			CommonCore.getIOConsole().println(message);
			
			m_reportedWarning = true;
		}
		
		return rc == 0;
	}
}
