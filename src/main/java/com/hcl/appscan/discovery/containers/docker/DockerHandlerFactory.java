package com.hcl.appscan.discovery.containers.docker;

import com.hcl.appscan.discovery.containers.utils.ContainerUtils;
import com.hcl.appscan.discovery.containers.utils.TarUtils;
import com.hcl.appscan.internal.discovery.containers.docker.ContainerArchiveHandler;
import com.hcl.appscan.internal.discovery.containers.docker.ContainerHandler;
import com.hcl.appscan.internal.discovery.containers.docker.ImageArchiveHandler;
import com.hcl.appscan.internal.discovery.containers.docker.ImageHandler;
import com.ibm.appscan.common.IProgress;

import java.io.File;

/**
 * The factory for getting an IDockerHandler.
 * 
 */
public class DockerHandlerFactory {

	/**
	 * Gets an IDockerHandler for the specified String.
	 * 
	 * @param name The String for which to get a handler.
	 * @param progress An IProgress to use for monitoring.
	 * @return an IDockerHandler for the specified String.
	 */
	public static IDockerHandler getHandler(String name, IProgress progress) {
		return getHandler(name, progress, false);
	}
	
	/**
	 * Gets an IDockerHandler for the specified String.
	 * 
	 * @param name The String for which to get a handler.
	 * @param progress An IProgress to use for monitoring.
	 * @param isContainer If true, assume the String is a container name.
	 * @return an IDockerHandler for the specified String.
	 */
	public static IDockerHandler getHandler(String name, IProgress progress, boolean isContainer) {
		IDockerHandler handler = null;
		// Tar paths are classified by content; image archives get progress reporting, container
		// archives do not. A tar of neither kind yields null.
		if (TarUtils.isTarArchive(name)) {
			File archive = new File(name);
			if (ContainerUtils.isImageArchive(archive)) {
				handler = new ImageArchiveHandler(name, progress);
			} else if (ContainerUtils.isContainerArchive(archive)) {
				handler = new ContainerArchiveHandler(name);
			}
		} else {
			// Names are validated before use, so an invalid name gives null rather than a Docker
			// error later.
			if (isContainer && ContainerUtils.isValidContainerName(name)) {
				return new ContainerHandler(name, progress);
			} else if (!isContainer && name != null && ContainerUtils.isValidImageName(name)) {
				// Not a container, so treat it as an image name
				return new ImageHandler(name, progress);
			}
		}
		return handler;
	}
}
