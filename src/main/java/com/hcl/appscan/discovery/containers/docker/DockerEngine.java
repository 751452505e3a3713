/*
 * Carries out each container-engine operation by building a docker command-line argument list and
 * passing it to one DockerRunner, which puts "docker" in front and returns the exit status. An
 * exit status of zero means success. imageExists returns that test directly, and every other
 * method throws AppScanException on a non-zero status. IOException from the runner passes through
 * unchanged. The runner is built with its default constructor, so Docker output reaches the
 * console only in debug mode.
 */
package com.hcl.appscan.discovery.containers.docker;

import com.hcl.appscan.discovery.containers.IConstants;
import com.hcl.appscan.discovery.containers.IContainerEngine;
import com.hcl.appscan.discovery.containers.Messages;
import com.ibm.appscan.common.error.AppScanException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DockerEngine implements IContainerEngine {

	@Override
	public boolean imageExists(String imageName) throws IOException {
		List<String> args = new ArrayList<String>();
		args.add(IConstants.DOCKER_INSPECT_CMD);
		args.add(imageName);
		// Runs "docker inspect <name>"; any non-zero status, whatever its cause, is reported as a
		// missing image.
		return m_runner.run(args) == 0;
	}

	@Override
	public void loadImage(File archive) throws IOException, AppScanException {
		List<String> args = new ArrayList<String>();
		args.add(IConstants.DOCKER_LOAD_CMD);
		args.add(IConstants.DOCKER_INPUT_OPT);
		// The absolute path keeps the argument independent of the Docker process's working
		// directory.
		args.add(archive.getAbsolutePath());
		if (m_runner.run(args) != 0) {
			throw new AppScanException(Messages.bind(Messages.DOCKER_LOAD_FAILED, archive.getAbsolutePath()));
		}
	}
	
	@Override
	public void pullImage(String imageName) throws IOException, AppScanException {
		List<String> args = new ArrayList<String>();
		args.add(IConstants.DOCKER_PULL_CMD);
		args.add(imageName);
		if (m_runner.run(args) != 0) {
			throw new AppScanException(Messages.bind(Messages.DOCKER_PULL_FAILED, imageName));
		}
	}

	@Override
	public void removeImage(String imageName) throws IOException, AppScanException {
		List<String> args = new ArrayList<String>();
		args.add(IConstants.DOCKER_RMI_CMD);
		args.add(IConstants.DOCKER_FORCE_OPT);
		args.add(imageName);
		if (m_runner.run(args) != 0) {
			throw new AppScanException(Messages.bind(Messages.DOCKER_RMI_FAILED, imageName));
		}
	}
	
	@Override
	public void createContainer(String imageName, String containerName) throws IOException, AppScanException {
		List<String> args = new ArrayList<String>();
		args.add(IConstants.DOCKER_CREATE_CMD);
		args.add(IConstants.DOCKER_NAME_OPT);
		args.add(containerName);
		args.add(imageName);
		// The order is options, then image, then "." as the container's command, e.g. "docker
		// create --name c1 img .".
		args.add(IConstants.DOCKER_CMD_OPT);
		if (m_runner.run(args) != 0) {
			throw new AppScanException(Messages.bind(Messages.DOCKER_CREATE_FAILED, imageName));
		}
	} 
	
	@Override
	public void exportContainer(File archive, String containerName) throws IOException, AppScanException {
		List<String> args = new ArrayList<String>();
		args.add(IConstants.DOCKER_EXPORT_CMD);
		args.add(containerName);
		args.add(IConstants.DOCKER_OUTPUT_OPT);
		args.add(archive.getAbsolutePath());
		
		if (m_runner.run(args) != 0) {
			// Unlike the other failures, this message is not bound to the container name.
			throw new AppScanException(Messages.DOCKER_EXPORT_FAILED);
		}
	}
	
	@Override
	public void removeContainer(String containerName) throws IOException, AppScanException {
		List<String> args = new ArrayList<String>();
		args.add(IConstants.DOCKER_RM_CMD);
		// Runs "docker rm --force <name>", which also removes a running container.
		args.add(IConstants.DOCKER_FORCE_OPT);
		args.add(containerName);
		if (m_runner.run(args) != 0) {
			throw new AppScanException(Messages.bind(Messages.DOCKER_RM_FAILED, containerName));
		}
	}
	
	/** The DockerRunner helper */
	private DockerRunner m_runner = new DockerRunner();
}
