package com.hcl.appscan.discovery.containers;

import com.ibm.appscan.common.error.AppScanException;

import java.io.File;
import java.io.IOException;

/**
 * The interface used to interact with the container engine.
 * 
 */
public interface IContainerEngine {
	/**
	 * Checks if the specified image is installed locally.
	 * 
	 * @param imageName The image name
	 * @return True if the image exists, otherwise false.
	 * @throws IOException if there is a problem executing the engine.
	 */
	boolean imageExists(String imageName) throws IOException;

	/**
	 * Loads a docker image from archive.
	 * 
	 * @param archive The tarball containing a docker image.
	 * @throws IOException if the image cannot be read from the file system or executing Docker fails.
	 * @throws AppScanException if the image cannot be read or the engine fails to load the image.
	 */
	void loadImage(File archive) throws IOException, AppScanException;
	
	/**
	 * Pulls an image from the repository.
	 * 
	 * @param imageName The image name
	 * @throws IOException if executing the engine fails.
	 * @throws AppScanException if pulling the image fails.
	 */
	void pullImage(String imageName) throws IOException, AppScanException;

	/**
	 * Removes the specified image.
	 * 
	 * @param imageName The name of the image to remove.
	 * @throws IOException if executing the engine fails.
	 * @throws AppScanException if removing the image fails.
	 */
	void removeImage(String imageName) throws IOException, AppScanException;

	/**
	 * Creates a container.
	 * 
	 * @param imageName The name of the image from which to create the container.
	 * @param containerName The name of the container to create.
	 * @throws IOException if executing the engine fails.
	 * @throws AppScanException if creating the container fails.
	 */
	void createContainer(String imageName, String containerName) throws IOException, AppScanException;
	
	/**
	 * Exports a container to an archive.
	 * 
	 * @param archive The archive in which to export the container.
	 * @param containerName The name of the container to export.
	 * @throws IOException if executing the engine fails.
	 * @throws AppScanException if exporting the container fails.
	 */
	void exportContainer(File archive, String containerName) throws IOException, AppScanException;
	
	/**
	 * Removes the specified container.
	 * 
	 * @param containerName The name of the container to remove.
	 * @throws IOException if executing the engine fails.
	 * @throws AppScanException if removing the container fails.
	 */
	void removeContainer(String containerName) throws IOException, AppScanException;
	
}
