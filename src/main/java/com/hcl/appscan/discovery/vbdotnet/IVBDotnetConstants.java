package com.hcl.appscan.discovery.vbdotnet;

public interface IVBDotnetConstants {

	/**
	 * Category
	 */
	String CATEGORY_VBDOTNET = "category.vbdotnet"; //$NON-NLS-1$

	/**
	 * Collector type id, returned by VBDotnetCollector.getType().
	 */
	String VBDOTNET_COLLECTOR = "VBDotnetCollector"; //$NON-NLS-1$

	/**
	 * Display name, returned by the strategy as both its type and its language type.
	 */
	String VBDOTNET ="VB.NET"; 

	
	/**
	 * File extension group
	 */
	String VBDOTNET_EXTGROUP = "vbdotnet"; //$NON-NLS-1$

}
