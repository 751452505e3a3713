// Stand-in for the host: discovers each target with the first strategy factory that answers, else the collectors included by default, else a DirectoryStrategy.
package com.ibm.appscan.cli.config.handlers;

import com.ibm.appscan.cli.common.ProgressAdapter;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.model.IScanTargetProxy;
import com.ibm.appscan.common.model.ScanTargetStrategy;
import com.ibm.appscan.common.model.StringPattern;
import com.ibm.appscan.discovery.DiscoveryCore;
import com.ibm.appscan.discovery.Strategy;
import com.ibm.appscan.discovery.dir.ICollectorFactory;
import com.ibm.appscan.internal.cli.config.ConfigurationReader.ScanTargetHandler;
import com.ibm.appscan.internal.discovery.StrategyFactoryRegistry;
import com.ibm.appscan.internal.discovery.dir.DirectoryStrategy;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

public class DiscoveryHandler {
	private final ScanTargetHandler m_targets;
	private final StrategyFactoryRegistry m_registry = new StrategyFactoryRegistry();
	private final IProgress m_progress = new ProgressAdapter();

	public DiscoveryHandler() {
		this(null);
	}

	/**
	 * @param targets The configuration's targets, which give their include and exclude patterns; may be null.
	 */
	public DiscoveryHandler(ScanTargetHandler targets) {
		m_targets = targets;
	}

	/**
	 * @param targets The target paths; a path mapped to true is a top-level target.
	 */
	public void discover(Map<String, Boolean> targets) {
		targets.forEach((path, topLevel) -> {
			if (Boolean.TRUE.equals(topLevel)) {
				DiscoveryCore.addTopLevelTarget(new File(path));
			}
		});
		targets.keySet().forEach(path -> discover(new File(path), proxy(path)));
	}

	private void discover(File target, IScanTargetProxy proxy) {
		Strategy strategy = m_registry.createStrategy(target);
		if (strategy != null) {
			strategy.findScanTargets(proxy, m_progress);
			return;
		}
		boolean collected = false;
		for (ICollectorFactory factory : ServiceLoader.load(ICollectorFactory.class)) {
			if (factory.includeInDefault() && target.isDirectory()) {
				ScanTargetStrategy found = factory.createCollector(target, proxy).collect(null);
				if (found != null) {
					DiscoveryCore.addFoundTarget(found);
					collected = true;
				}
			}
		}
		if (!collected) {
			DiscoveryCore.addFoundTarget(new DirectoryStrategy(target, DiscoveryCore.getThirdPartyLibTarget(), m_registry));
		}
	}

	private IScanTargetProxy proxy(String path) {
		return new IScanTargetProxy() {
			@Override
			public Set<StringPattern> getIncludes() {
				return m_targets == null ? new HashSet<>() : m_targets.getIncludes(path);
			}

			@Override
			public Set<StringPattern> getExcludes() {
				return m_targets == null ? new HashSet<>() : m_targets.getExcludes(path);
			}

			@Override
			public void newScanTarget(ScanTargetStrategy target) {
				DiscoveryCore.addFoundTarget(target);
			}
		};
	}
}
