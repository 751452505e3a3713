/*
 * Turns an image tar archive into a container archive. It reads the first repo tag from the
 * archive's manifest.json and loads the archive into the engine only if no image with that name
 * exists yet. It then passes the image to ImageHandler, which creates, exports and removes a
 * container. The finally block removes an image that this class loaded, whether or not that step
 * succeeded, and leaves an image that already existed in place.
 */
package com.hcl.appscan.internal.discovery.containers.docker;

import com.hcl.appscan.discovery.containers.IConstants;
import com.hcl.appscan.discovery.containers.IContainerEngine;
import com.hcl.appscan.discovery.containers.Messages;
import com.hcl.appscan.discovery.containers.docker.DockerEngine;
import com.hcl.appscan.discovery.containers.docker.DockerManifestReader;
import com.hcl.appscan.discovery.containers.docker.IDockerHandler;
import com.hcl.appscan.discovery.containers.utils.TarUtils;
import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.error.AppScanException;
import com.ibm.appscan.common.logging.Message;

import java.io.File;
import java.io.IOException;

public class ImageArchiveHandler implements IDockerHandler
{	
	private File m_archive;
	private IContainerEngine m_engine;
	private IProgress m_progress;
	private boolean m_loadedImage = false;
	
	public ImageArchiveHandler(String archive, IProgress progress)
	{
		this(archive, progress, new DockerEngine());
	}
	
	public ImageArchiveHandler(String archive, IProgress progress, IContainerEngine engine)
	{
		m_archive = new File(archive);
		m_progress = progress;
		m_engine = engine;
	}
	
	@Override
	public File getContainerArchive() throws AppScanException
	{
		File containerArchive = null;
		String imageName = null;
		
		try
		{
			imageName = getImageName();
			
			if (!m_engine.imageExists(imageName))
			{
				m_progress.setStatus(new Message(1, Messages.DOCKER_LOAD));
				
				// load image
				m_engine.loadImage(m_archive);
				// Set right after loadImage returns. If the load throws, the flag stays false and
				// cleanup does not try to remove the image.
				m_loadedImage = true;
			}
			else
			{
				m_progress.setStatus(new Message(1, Messages.bind(Messages.DOCKER_IMAGE_EXISTS, imageName)));
			}
			
			// When the engine reports the image as present, ImageHandler skips pulling it and so
			// does not remove it, which leaves that removal to this class.
			ImageHandler handler = new ImageHandler(imageName, m_progress, m_engine);
			
        	containerArchive = handler.getContainerArchive();	
		}
		catch(AppScanException | IOException e)
		{
			handleException(m_progress, e, Messages.bind(Messages.ERROR_IMPORT_ARCHIVE, e.getMessage()));
		}
		finally
		{
			// remove imported images
			if(m_loadedImage)
			{
				removeImage(imageName);
			}
		}
		
		return containerArchive;
	}
	
	private String getImageName() throws IOException
	{
		// manifest.json is extracted into the temp directory. The first repo tag is used, so a
		// manifest listing "app:1.0" and then "app:latest" yields "app:1.0".
		File destinationDirectory = new File(CommonCore.getDirectoryLocator().getTemp());
		
    	// get manifest file
    	File manifest = TarUtils.getFileFromArchive(m_archive, destinationDirectory, IConstants.MANIFEST_JSON);
    	
    	// retrieve the image name from tags in manifest
    	return new DockerManifestReader(manifest).getRepoTags().get(0); 
	}
	
	private void removeImage(String imageName)
	{
		m_progress.setStatus(new Message(1, Messages.DOCKER_REMOVE_IMAGE));
	
		try
		{
			m_engine.removeImage(imageName);
		}
		catch (IOException | AppScanException e)
		{
			// A failed removal is reported as a status message instead of thrown, so cleanup in
			// the finally block does not replace the result of the main flow.
			m_progress.setStatus(new Message(2, Messages.bind(Messages.DOCKER_RMI_FAILED, imageName, e.getMessage())));
		}
	}
}
