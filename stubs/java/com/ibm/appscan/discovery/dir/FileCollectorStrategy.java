// Stand-in for the host: a target made of collected files, with the staging folder they are laid out in.
package com.ibm.appscan.discovery.dir;

import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.model.IScanFile;
import com.ibm.appscan.common.model.IScanTargetMinProxy;
import com.ibm.appscan.common.model.IScanTargetProxy;
import com.ibm.appscan.discovery.IStrategyFactoryRegistry;
import com.ibm.appscan.discovery.Strategy;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class FileCollectorStrategy extends Strategy {
	private File m_root;
	private File m_stagingDirectory;
	private Set<IScanFile> m_files = new LinkedHashSet<>();

	/**
	 * @param stagingDirectory The folder the files are staged in; null for the root itself.
	 */
	protected void init(File root, File stagingDirectory, Set<IScanFile> files) {
		m_root = root;
		m_stagingDirectory = stagingDirectory;
		m_files = files;
	}

	@Override
	public void init(File fileOrDirectory, IStrategyFactoryRegistry registry) {
		init(fileOrDirectory, null, new LinkedHashSet<>());
	}

	public File getStagingDirectory() {
		return m_stagingDirectory != null ? m_stagingDirectory : m_root;
	}

	@Override
	public String getName() {
		return m_root.getName();
	}

	@Override
	public String getPath() {
		return m_root.getPath();
	}

	@Override
	public int getFileCount() {
		return m_files.size();
	}

	@Override
	public void findScanTargets(IScanTargetProxy proxy, IProgress progress) {
		proxy.newScanTarget(this);
	}

	@Override
	protected Set<IScanFile> findScanFiles(IScanTargetMinProxy proxy, IProgress progress) {
		return m_files;
	}
}
