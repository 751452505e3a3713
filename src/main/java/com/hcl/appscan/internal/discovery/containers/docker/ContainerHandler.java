/*
 * Exports a named container through a container engine into a fixed-name tar file under the temp
 * directory, then returns that file. getArchive first creates the directory and deletes any
 * earlier file at that path. A status message is sent before the export. After a successful export
 * the file is marked for deletion when the JVM exits.
 */
package com.hcl.appscan.internal.discovery.containers.docker;

import com.hcl.appscan.discovery.containers.IConstants;
import com.hcl.appscan.discovery.containers.IContainerEngine;
import com.hcl.appscan.discovery.containers.Messages;
import com.hcl.appscan.discovery.containers.docker.DockerEngine;
import com.hcl.appscan.discovery.containers.docker.IDockerHandler;
import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.error.AppScanException;
import com.ibm.appscan.common.logging.Message;

import java.io.File;
import java.io.IOException;

public class ContainerHandler implements IDockerHandler 
{
	private String m_containerName;
	private IProgress m_progress;
	private IContainerEngine m_engine;
	private boolean m_createdArchive = false;
	
	public ContainerHandler(String containerName, IProgress progress)
	{
		this(containerName, progress, new DockerEngine());
	}
	
	public ContainerHandler(String container, IProgress progress, IContainerEngine engine)
	{
		m_containerName = container;
		m_progress = progress;
		m_engine = engine;
	}
	
	@Override
	public File getContainerArchive() throws AppScanException 
	{	
		File archive = getArchive();
		
		try
		{
			// export container to this location
			m_progress.setStatus(new Message(1, Messages.DOCKER_EXPORT));
			
			m_engine.exportContainer(archive, m_containerName);
			
			// Set only once exportContainer returns, so the finally block marks for deletion only
			// an archive this handler actually wrote.
			m_createdArchive = true;
		}
		catch(AppScanException | IOException e)
		{
			handleException(m_progress, e, Messages.bind(Messages.ERROR_EXPORT_CONTAINER, m_containerName, e.getMessage()));
		}
		finally
		{
			if (m_createdArchive)
			{
				// cleanup on exit
				archive.deleteOnExit();
			}
		}
		
		return archive;
	}
	
	private File getArchive()
	{
		// temporary archive location
		File archive = new File(CommonCore.getDirectoryLocator().getTemp(), IConstants.EXPORTED_TAR_NAME);
		
		// create directory
		archive.getParentFile().mkdirs();
		
		// Every export reuses the same file name, so a file left at this path by an earlier run is
		// deleted before the new export.
		if (archive.isFile())
		{
			archive.delete();
		}
		
		return archive;
	}
}
