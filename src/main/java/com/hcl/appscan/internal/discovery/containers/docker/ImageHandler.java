/*
 * Turns an image name into a container archive. If the engine does not have the image, it is
 * pulled. A container is then created under a newly generated name, and ContainerHandler exports
 * it. The finally block removes that container and, if the image was pulled here, the image too.
 * Each removal reports a failure as a status message instead of throwing it.
 */
package com.hcl.appscan.internal.discovery.containers.docker;

import com.hcl.appscan.discovery.containers.IConstants;
import com.hcl.appscan.discovery.containers.IContainerEngine;
import com.hcl.appscan.discovery.containers.Messages;
import com.hcl.appscan.discovery.containers.docker.DockerEngine;
import com.hcl.appscan.discovery.containers.docker.IDockerHandler;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.error.AppScanException;
import com.ibm.appscan.common.logging.Message;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class ImageHandler implements IDockerHandler
{	
	private String m_imageName;
	private IProgress m_progress;
	private IContainerEngine m_engine;
	private boolean m_createdContainer = false;
	private boolean m_pulledImage = false;
	
	public ImageHandler(String image, IProgress progress)
	{
		this(image, progress, new DockerEngine());
	}

	public ImageHandler(String image, IProgress progress, IContainerEngine engine)
	{
		m_imageName = image;
		m_progress = progress;
		m_engine = engine;
	}
	
	@Override
	public File getContainerArchive() throws AppScanException
	{
		File archive = null;
		// The name is a fixed prefix followed by a random UUID, a 36-character string such as
		// 123e4567-e89b-12d3-a456-426614174000, so separate runs do not clash on container names.
		String containerName = getContainerName();
		
		try 
		{
			if (!m_engine.imageExists(m_imageName))
			{
				// pull image
				m_progress.setStatus(new Message(1, Messages.bind(Messages.DOCKER_PULL, m_imageName)));
				m_engine.pullImage(m_imageName);
				// Recorded only after a successful pull, so cleanup never removes an image the
				// engine already had.
				m_pulledImage = true;
			}
			
			// create container
			createContainer(containerName);
			
			// return archive
			archive = new ContainerHandler(containerName, m_progress, m_engine).getContainerArchive();
		} 
		catch (AppScanException | IOException e) 
		{
			handleException(m_progress, e, Messages.bind(Messages.ERROR_CREATE_CONTAINER, e.getMessage()));
		}
		finally
		{
			if (m_createdContainer)
			{
				// The container is removed before the image, since an image still used by a
				// container generally cannot be removed.
				removeContainer(containerName);
			}
			
			if (m_pulledImage)
			{
				removeImage();
			}
		}
		
		return archive;
	}
	
	private String getContainerName()
	{
		return IConstants.BASE_CONTAINER_NAME + UUID.randomUUID();
	}
	
	private void createContainer(String containerName) throws IOException, AppScanException
	{
		m_progress.setStatus(new Message(1, Messages.bind(Messages.DOCKER_CREATE_CONTAINER, m_imageName)));	
		m_engine.createContainer(m_imageName, containerName);
		// Set only after createContainer returns, so a failed create is not followed by an attempt
		// to remove the container.
		m_createdContainer = true;
	}
	
	private void removeContainer(String containerName)
	{
		m_progress.setStatus(new Message(1, Messages.DOCKER_REMOVE_CONTAINER));
		
		try
		{
			m_engine.removeContainer(containerName);
		}
		catch (IOException | AppScanException e)
		{
			m_progress.setStatus(new Message(2, Messages.bind(Messages.DOCKER_RM_FAILED, containerName, e.getMessage())));
		}
	}
	
	private void removeImage() throws AppScanException
	{
		m_progress.setStatus(new Message(1, Messages.DOCKER_REMOVE_IMAGE));
	
		try
		{
			m_engine.removeImage(m_imageName);
		}
		catch (IOException | AppScanException e)
		{
			m_progress.setStatus(new Message(2, Messages.bind(Messages.DOCKER_RMI_FAILED, m_imageName, e.getMessage())));
		}
	}
}
