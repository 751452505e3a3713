package com.hcl.appscan.internal.discovery.csharp;

import com.hcl.appscan.discovery.csharp.ICSharpConstants;
import com.ibm.appscan.common.model.ScanTargetStrategy;
import com.ibm.appscan.common.model.StringPattern;
import com.ibm.appscan.discovery.dir.BaseCustomCollector;

import java.io.File;
import java.util.Set;

/**
 * CSharpCollector class is used to create a new collector for CSharp dir
 *
 */
public class CSharpCollector extends BaseCustomCollector implements ICSharpConstants {

	/**
	 * Constructor
	 *
	 * @param crawlRoot Root directory from where the scan takes must place
	 * @param includes Set of directories to be scanned
	 * @param excludes Set of directories to exclude from scan
	 */
	public CSharpCollector(File crawlRoot, Set<StringPattern> includes, Set<StringPattern> excludes) {
		super(crawlRoot, includes, excludes);
	}

	@Override
	public String getType() {
		// Collector type name, kept apart from the CSharp type reported by the strategy.
		return CSHARP_COLLECTOR;
	}

	@Override
	protected String getFileExtensionSetName() {
		// Must name the same extension group as CSharpStrategy, so collector and strategy agree on
		// which files count.
		return CSHARP_EXTGROUP;
	}

	@Override
	protected ScanTargetStrategy getScanTargetStrategy(ScanTargetStrategy parentStrategy) {
		// Builds the strategy from the crawl root and the files this collector gathered; the
		// parent strategy passed in is not used.
		return new CSharpStrategy(getCrawlRoot(), getScanFiles());
	}
}
