// Stand-in for the host: a factory that recognises a project and gives its strategy; found with ServiceLoader.
package com.ibm.appscan.discovery;

import com.ibm.appscan.common.model.IScan;

import java.io.File;

public interface IStrategyFactory {
	Strategy createStrategy(File fileOrDirectory, IStrategyFactoryRegistry registry);

	boolean isBuildOutput();

	void loadUniqueTarget(IScan scan);
}
