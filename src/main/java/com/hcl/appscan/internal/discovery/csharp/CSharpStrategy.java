package com.hcl.appscan.internal.discovery.csharp;

import com.hcl.appscan.discovery.csharp.ICSharpConstants;
import com.ibm.appscan.common.model.IBuildInfo;
import com.ibm.appscan.common.model.IScanFile;
import com.ibm.appscan.discovery.dir.CustomFileCollectorStrategy;

import java.io.File;
import java.util.Set;

/**
 * This class defines Virtual Directory strategy for .cs and related files
 */
public class CSharpStrategy extends CustomFileCollectorStrategy implements ICSharpConstants {

	/**
	 * Constructor
	 */
	public CSharpStrategy() {

	}

	/**
	 * Constructor
	 *
	 * @param crawlRoot Root directory for crawling
	 * @param scanFiles Files which need to be added to the strategy
	 */
	public CSharpStrategy(File crawlRoot, Set<IScanFile> scanFiles) {
		// A null is passed as the second argument, so only the crawl root and scan files are set
		// here.
		init(crawlRoot, null, scanFiles);
	}

	@Override
	public String getType() {
		// Type and language type both report the same CSharp name.
		return CSHARP;
	}

	@Override
	public String getLanguageType() {
		return CSHARP;
	}

	@Override
	protected String[] getCategories(IBuildInfo bi) {
		// A single category, matching the one the collector factory reports.
		return new String[] { CATEGORY_CSHARP };
	}

	@Override
	protected String getExtensionGroup() {
		return CSHARP_EXTGROUP;
	}
}
