// Stand-in for the host: a folder (or single file) taken whole as one target; the libraries in it go to the third-party library target.
package com.ibm.appscan.internal.discovery.dir;

import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.model.IScanFile;
import com.ibm.appscan.common.model.IScanTargetMinProxy;
import com.ibm.appscan.common.model.IScanTargetProxy;
import com.ibm.appscan.discovery.DiscoveryCore.ThirdPartyLibTarget;
import com.ibm.appscan.discovery.IStrategyFactoryRegistry;
import com.ibm.appscan.discovery.Strategy;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DirectoryStrategy extends Strategy {
	private File m_root;
	private final ThirdPartyLibTarget m_thirdPartyLibTarget;

	public DirectoryStrategy(File root, ThirdPartyLibTarget thirdPartyLibTarget, IStrategyFactoryRegistry registry) {
		m_thirdPartyLibTarget = thirdPartyLibTarget;
		init(root, registry);
	}

	@Override
	public void init(File fileOrDirectory, IStrategyFactoryRegistry registry) {
		m_root = fileOrDirectory;
	}

	@Override
	public String getName() {
		return m_root.getName();
	}

	@Override
	public String getType() {
		return m_root.isFile() ? "File" : "Directory";
	}

	@Override
	public String getPath() {
		return m_root.getPath();
	}

	@Override
	public int getFileCount() {
		return findScanFiles(null, null).size();
	}

	@Override
	public void findScanTargets(IScanTargetProxy proxy, IProgress progress) {
		proxy.newScanTarget(this);
	}

	@Override
	protected Set<IScanFile> findScanFiles(IScanTargetMinProxy proxy, IProgress progress) {
		try (Stream<Path> paths = Files.walk(m_root.toPath())) {
			Set<IScanFile> files = paths.filter(Files::isRegularFile).map(p -> IScanFile.of(p.toFile()))
					.collect(Collectors.toCollection(LinkedHashSet::new));
			files.stream().map(IScanFile::getFile).filter(f -> f.getName().endsWith(".jar"))
					.forEach(f -> m_thirdPartyLibTarget.inject(f.getAbsolutePath()));
			return files;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
