/*
 * Wraps a path to an already exported container archive and returns that file as is, with no
 * engine calls or cleanup.
 */
package com.hcl.appscan.internal.discovery.containers.docker;

import com.hcl.appscan.discovery.containers.docker.IDockerHandler;

import java.io.File;

public class ContainerArchiveHandler implements IDockerHandler 
{	
	private File m_archive;
	
	public ContainerArchiveHandler(String archive)
	{
		m_archive = new File(archive);
	}

	@Override
	public File getContainerArchive() 
	{
		return m_archive;
	}
}
