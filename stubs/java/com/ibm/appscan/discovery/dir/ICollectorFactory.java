// Stand-in for the host: a factory of collectors of one category; found with ServiceLoader.
package com.ibm.appscan.discovery.dir;

import com.ibm.appscan.common.model.IScanTargetProxy;

import java.io.File;

public interface ICollectorFactory {
	String getCategory();

	String getCategoryLabel();

	boolean includeInDefault();

	ICollector createCollector(File crawlRoot, IScanTargetProxy proxy);
}
