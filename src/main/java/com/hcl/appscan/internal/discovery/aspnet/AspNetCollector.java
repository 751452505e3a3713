/*
 * Collects ASP.NET files under a crawl root, filtered by include and exclude patterns and the
 * asp.net extension group, and wraps them in an AspNetStrategy. The file filter accepts web.config
 * separately from that group. getScanTargetStrategy passes the gathered scan files to the strategy
 * along with a base directory.
 */
package com.hcl.appscan.internal.discovery.aspnet;

import com.hcl.appscan.discovery.aspnet.IAspNetConstants;
import com.ibm.appscan.common.model.ScanTargetStrategy;
import com.ibm.appscan.common.model.StringPattern;
import com.ibm.appscan.discovery.dir.BaseCustomCollector;
import com.ibm.appscan.discovery.dir.FileCollectorStrategy;

import java.io.File;
import java.util.Set;

public class AspNetCollector extends BaseCustomCollector implements IAspNetConstants {

	public AspNetCollector(File crawlRoot, Set<StringPattern> includes, Set<StringPattern> excludes) {
		super(crawlRoot, includes, excludes);
	}

	@Override
	public String getType() {
		return ASPNET_COLLECTOR;
	}

	@Override
	protected String getFileExtensionSetName() {
		return ASPNET_EXTGROUP;
	}
	
	/**
	 * The file name is compared without regard to case, so "Web.Config" is also accepted; any
	 * other file is left to the base class's filter.
	 */
	@Override
	protected boolean acceptFile(File pFile){
		//Need to ensure we add web.config to the included set
		return pFile.getName().equalsIgnoreCase(WEB_CONFIG) || super.acceptFile(pFile);
	}

	@Override
	protected ScanTargetStrategy getScanTargetStrategy(ScanTargetStrategy parent) {
		// The crawl root is the default base directory. When the parent strategy is a
		// FileCollectorStrategy, its staging directory is used instead.
		String baseDir = getCrawlRoot().getAbsolutePath();
		if (null != parent && (parent instanceof FileCollectorStrategy)) { // stagingDir
			baseDir = ((FileCollectorStrategy) parent).getStagingDirectory().getAbsolutePath();
		}
		return new AspNetStrategy(baseDir,  getScanFiles());

	}
}
