/*
 * Directory collector for .NET sources: it gathers files from the extension group named by the
 * shared constants and hands the crawl root and collected files to a DotNetStrategy, which is
 * where the size analysis runs.
 */
package com.hcl.appscan.internal.discovery.dotnet;

import com.hcl.appscan.discovery.dotnet.IDotNetConstants;
import com.ibm.appscan.common.model.ScanTargetStrategy;
import com.ibm.appscan.common.model.StringPattern;
import com.ibm.appscan.discovery.dir.BaseCustomCollector;

import java.io.File;
import java.util.Set;

public class DotNetCollector extends BaseCustomCollector implements IDotNetConstants
{

	public DotNetCollector(File crawlRoot, Set<StringPattern> includes, Set<StringPattern> excludes)
	{
		super(crawlRoot, includes, excludes);
	}

	@Override
	public String getType()
	{
		return DOTNET_COLLECTOR;
	}

	@Override
	protected String getFileExtensionSetName()
	{
		return DOTNET_EXTGROUP;
	}

	@Override
	protected ScanTargetStrategy getScanTargetStrategy(ScanTargetStrategy parentStrategy) {

		// Building the strategy analyzes the collected files at once and may switch on the global
		// big data flow.
		return new DotNetStrategy(this.getCrawlRoot(), this.getScanFiles());
	}
}
