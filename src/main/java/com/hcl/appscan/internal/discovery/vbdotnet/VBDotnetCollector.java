/*
 * Configures a base custom collector for the vbdotnet extension group and VBDotnetCollector type.
 * The crawl root and the include and exclude patterns pass straight to the base class, and the
 * collected scan files are handed on to a VBDotnetStrategy.
 */
package com.hcl.appscan.internal.discovery.vbdotnet;

import com.hcl.appscan.discovery.vbdotnet.IVBDotnetConstants;
import com.ibm.appscan.common.model.ScanTargetStrategy;
import com.ibm.appscan.common.model.StringPattern;
import com.ibm.appscan.discovery.dir.BaseCustomCollector;

import java.io.File;
import java.util.Set;

public class VBDotnetCollector extends BaseCustomCollector implements IVBDotnetConstants{ 

public VBDotnetCollector(File crawlRoot, Set<StringPattern> includes,
		Set<StringPattern> excludes) {
	super(crawlRoot, includes, excludes);
	
}


public String getType() {
	return VBDOTNET_COLLECTOR;
}



protected String getFileExtensionSetName() {
	return VBDOTNET_EXTGROUP;
}

/**
 * The parent strategy is ignored, so the result depends only on the crawl root and on the scan
 * files the base collector holds.
 */
@Override
protected ScanTargetStrategy getScanTargetStrategy(
		ScanTargetStrategy parentStrategy) {
	return new VBDotnetStrategy(getCrawlRoot(), getScanFiles());
}

}
