// Stand-in for the host: a discovery strategy, which finds scan targets or files under its root.
package com.ibm.appscan.discovery;

import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.model.IScanFile;
import com.ibm.appscan.common.model.IScanTargetMinProxy;
import com.ibm.appscan.common.model.IScanTargetProxy;
import com.ibm.appscan.common.model.ScanTargetStrategy;

import java.io.File;
import java.util.Set;

public abstract class Strategy extends ScanTargetStrategy {
	public abstract void init(File fileOrDirectory, IStrategyFactoryRegistry registry);

	public abstract void findScanTargets(IScanTargetProxy proxy, IProgress progress);

	protected abstract Set<IScanFile> findScanFiles(IScanTargetMinProxy proxy, IProgress progress);

	/** The files the strategy finds, or null when it only hands on targets. */
	public Set<IScanFile> getScanFiles(IScanTargetMinProxy proxy, IProgress progress) {
		return findScanFiles(proxy, progress);
	}
}
