/*
 * Plugs C# source discovery into the collector framework: reports the C# category, decides whether
 * it is on by default, and builds a CSharpCollector from the proxy's include and exclude patterns.
 */
package com.hcl.appscan.internal.discovery.csharp;

import com.hcl.appscan.discovery.csharp.ICSharpConstants;
import com.ibm.appscan.common.model.IScanTargetProxy;
import com.ibm.appscan.common.utils.SystemUtil;
import com.ibm.appscan.discovery.dir.ICollector;
import com.ibm.appscan.discovery.dir.ICollectorFactory;

import java.io.File;

public class CSharpCollectorFactory implements ICollectorFactory, ICSharpConstants {

	@Override
	public String getCategory() {
		return CATEGORY_CSHARP;
	}

	@Override
	public String getCategoryLabel() {
		return CATEGORY_CSHARP;
	}

	@Override
	public boolean includeInDefault() {
		// On by default only when one of these three system source-code modes holds.
		return SystemUtil.isSourceCodeOnly() || SystemUtil.isCloudIRGen() || SystemUtil.includeSourceCode();
	}

	@Override
	public ICollector createCollector(File crawlRoot, IScanTargetProxy proxy)
	{
		return new CSharpCollector(crawlRoot, proxy.getIncludes(), proxy.getExcludes());
	}
}
