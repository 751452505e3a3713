/*
 * Scan target strategy for ASP.NET files. It reports ASP.NET as both its type and its language,
 * the single asp.net category and the asp.net extension group, which is the same group
 * AspNetCollector filters by.
 */
package com.hcl.appscan.internal.discovery.aspnet;

import com.hcl.appscan.discovery.aspnet.IAspNetConstants;
import com.ibm.appscan.common.model.IBuildInfo;
import com.ibm.appscan.common.model.IScanFile;
import com.ibm.appscan.discovery.dir.CustomFileCollectorStrategy;

import java.io.File;
import java.util.Set;

/**
 * ASP.NET ScanTargetStrategy
 *
 */
public class AspNetStrategy extends CustomFileCollectorStrategy implements IAspNetConstants {
	
	public AspNetStrategy() {
		super();
	}

	/**
	 * AspNetCollector calls this with either its crawl root or the parent's staging directory as
	 * dir; null is passed to init as the second argument.
	 */
	public AspNetStrategy(String dir, Set<IScanFile> filesToScan) {
		init(new File(dir), null, filesToScan);
	}

	@Override
	public String getType() {
		return ASPNET;
	}

	@Override
	public String getLanguageType() {
		return ASPNET;
	}

	@Override
	protected String[] getCategories(IBuildInfo info) {
		return new String[] { CATEGORY_ASPNET };
	}
	
	@Override
	protected String getExtensionGroup() {
		return ASPNET_EXTGROUP;
	}
}
