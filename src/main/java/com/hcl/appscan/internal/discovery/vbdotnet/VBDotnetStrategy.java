/*
 * Describes collected VB.NET files as a scan target: type and language both report VB.NET, and the
 * vbdotnet key serves as both category and extension group.
 */
package com.hcl.appscan.internal.discovery.vbdotnet;

import com.hcl.appscan.discovery.vbdotnet.IVBDotnetConstants;
import com.ibm.appscan.common.model.IBuildInfo;
import com.ibm.appscan.common.model.IScanFile;
import com.ibm.appscan.discovery.dir.CustomFileCollectorStrategy;

import java.io.File;
import java.util.Set;

public class VBDotnetStrategy extends CustomFileCollectorStrategy implements IVBDotnetConstants {
	/**
	 * Skips init, so this constructor sets no root and no scan files.
	 */
	public VBDotnetStrategy() { }

	public VBDotnetStrategy(File root, Set<IScanFile> scanFiles ) {
		// The second init argument is passed as null.
		init(root, null, scanFiles);
		
	}

	@Override
	public String getType() {
		return VBDOTNET;
	}
	
	@Override
	public String getLanguageType() {
		return VBDOTNET;
	}
	
	/**
	 * Ignores buildInfo and returns a new one-element array on every call.
	 */
	@Override
	protected String[] getCategories(IBuildInfo buildInfo) {
		return new String[] { CATEGORY_VBDOTNET };
	}
	
	
	@Override
	protected String getExtensionGroup() {
		return VBDOTNET_EXTGROUP;
	}
	
}
