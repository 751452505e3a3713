/*
 * Supplies VB.NET collection under the category.vbdotnet key, which serves as both category and
 * label. It builds a VBDotnetCollector for a crawl root, using the include and exclude patterns
 * read from the scan target proxy.
 */
package com.hcl.appscan.internal.discovery.vbdotnet;

import com.hcl.appscan.discovery.vbdotnet.IVBDotnetConstants;
import com.ibm.appscan.common.model.IScanTargetProxy;
import com.ibm.appscan.common.utils.SystemUtil;
import com.ibm.appscan.discovery.dir.ICollector;
import com.ibm.appscan.discovery.dir.ICollectorFactory;

import java.io.File;

public class VBDotnetCollectorFactory implements ICollectorFactory, IVBDotnetConstants {

	public String getCategory() {
		return CATEGORY_VBDOTNET;
	}
	
	public String getCategoryLabel() {
		return CATEGORY_VBDOTNET;
	}
	
	/**
	 * The category is included by default when any one of these three SystemUtil checks returns
	 * true.
	 */
	public boolean includeInDefault(){
		return SystemUtil.isSourceCodeOnly() || SystemUtil.isCloudIRGen() || SystemUtil.includeSourceCode();
	}

	public ICollector createCollector(File crawlRoot, IScanTargetProxy proxy) {
		return new VBDotnetCollector(crawlRoot, proxy.getIncludes(), proxy.getExcludes());
}
}
