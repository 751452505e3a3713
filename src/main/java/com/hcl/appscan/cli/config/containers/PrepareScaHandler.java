/*
 * Turns a Docker image name, container name or archive path into an open-source-only scan
 * configuration. configureForDockerSCA first checks that Docker is installed, then asks the
 * handler factory for a handler matching the name, has it produce a tarball of the container file
 * system, and passes that tarball to createConfigFile. createConfigFile builds the configuration
 * in the temp directory and returns its path.
 */
package com.hcl.appscan.cli.config.containers;

import com.hcl.appscan.discovery.containers.Messages;
import com.hcl.appscan.discovery.containers.docker.DockerHandlerFactory;
import com.hcl.appscan.discovery.containers.docker.IDockerHandler;
import com.hcl.appscan.discovery.containers.utils.ContainerUtils;
import com.hcl.appscan.sdk.scanners.sast.SASTScanManager;
import com.hcl.appscan.sdk.scanners.sast.targets.GenericTarget;
import com.ibm.appscan.cli.common.ProgressAdapter;
import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.error.AppScanException;
import com.ibm.appscan.common.logging.Message;

import java.io.File;

public class PrepareScaHandler {
	
	private boolean m_isContainer = false;
	private String m_name;
	
	/**
	 * Constructor.
	 * 
	 * @param name The image or container name, or the path of an archive.
	 * @param isContainer If true, the name is a container name.
	 */
	public PrepareScaHandler(String name, boolean isContainer) {
		m_isContainer  = isContainer;
		m_name = name;
	}
	/**
	 * Returns null when Docker is missing, when no handler matches, or when either
	 * AppScanException type is caught; callers must check for null.
	 */
	public File configureForDockerSCA() {
		File appscanConfig = null;
		if (ContainerUtils.isDockerInstalled()) {
			try {
				IDockerHandler handler = DockerHandlerFactory.getHandler(m_name, new ProgressAdapter(), m_isContainer);
				// The factory returns null for a tar file that is neither an image nor a container
				// archive, or for a name that is invalid for the requested kind.
				if (handler == null) {
					throw new AppScanException(Messages.bind(Messages.INVALID_IMAGE, m_name));
				}
				File containerArchive = handler.getContainerArchive();
				appscanConfig = createConfigFile(containerArchive);
				
			} catch (AppScanException | com.hcl.appscan.sdk.error.AppScanException e) {
				// The failure is only logged, so appscanConfig stays null.
				CommonCore.getLogManager().log(new Message(4, Messages.bind(Messages.ERROR_READ_CONTAINER, e.getMessage())));
			} 
		} else {
			CommonCore.getIOConsole().println(new Message(2, Messages.ERROR_NO_DOCKER));
		}
		return appscanConfig;
	}

	private File createConfigFile(File archive) throws com.hcl.appscan.sdk.error.AppScanException {
		String tempDir = CommonCore.getDirectoryLocator().getTemp();
		SASTScanManager manager = new SASTScanManager(tempDir);
		manager.setIsOpenSourceOnlyEnabled(true);
		manager.addScanTarget(new GenericTarget(archive.getAbsolutePath()));
		manager.createConfig();
		// The path is built from the same temp directory given to the manager plus the fixed name,
		// not read back from the manager.
		return new File(tempDir, SCA_CONFIG_FILE_NAME);
	}
	
	private static final String SCA_CONFIG_FILE_NAME = "appscan-config.xml";
}
