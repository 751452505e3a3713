// Stand-in for the host: the strategy factories registered with ServiceLoader, in registration order.
package com.ibm.appscan.internal.discovery;

import com.ibm.appscan.discovery.IStrategyFactory;
import com.ibm.appscan.discovery.IStrategyFactoryRegistry;
import com.ibm.appscan.discovery.Strategy;

import java.io.File;
import java.util.ServiceLoader;

public class StrategyFactoryRegistry implements IStrategyFactoryRegistry {
	private final ServiceLoader<IStrategyFactory> m_factories = ServiceLoader.load(IStrategyFactory.class);

	@Override
	public Strategy createStrategy(File fileOrDirectory) {
		for (IStrategyFactory factory : m_factories) {
			Strategy strategy = factory.createStrategy(fileOrDirectory, this);
			if (strategy != null) {
				return strategy;
			}
		}
		return null;
	}
}
