/*
 * Factory for the ASP.NET category: it gives the category key as both id and label and builds an
 * AspNetCollector for a root directory, passing on the scan target's include and exclude patterns.
 */
package com.hcl.appscan.internal.discovery.aspnet;

import com.hcl.appscan.discovery.aspnet.IAspNetConstants;
import com.ibm.appscan.common.model.IScanTargetProxy;
import com.ibm.appscan.common.utils.SystemUtil;
import com.ibm.appscan.discovery.dir.ICollector;
import com.ibm.appscan.discovery.dir.ICollectorFactory;

import java.io.File;

public class AspNetCollectorFactory implements ICollectorFactory, IAspNetConstants{

	public String getCategory() {
		return CATEGORY_ASPNET;
	}

	public String getCategoryLabel() {
		return CATEGORY_ASPNET;
	}

	/**
	 * Returns true if any of the three SystemUtil checks is true; when all are false, the category
	 * is left out of the default set.
	 */
	public boolean includeInDefault() {
		// the default list differs depending on product/tool:
		return SystemUtil.isSourceCodeOnly() ||
			   SystemUtil.isCloudIRGen() ||
			   SystemUtil.includeSourceCode();
	}

	public ICollector createCollector(File root, IScanTargetProxy scanTarget) {
		return new AspNetCollector(root, scanTarget.getIncludes(),scanTarget.getExcludes());
	}
}
