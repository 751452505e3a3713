/*
 * String keys shared by the ASP.NET collector, its factory and its strategy, so that all three
 * report the same category, extension group and type names.
 */
package com.hcl.appscan.discovery.aspnet;

public interface IAspNetConstants {
	
	public static final String CATEGORY_ASPNET = "category.asp.net";
	
	public static final String ASPNET_COLLECTOR = "AspNetCollector";
	
	public static final String ASPNET = "ASP.NET";

	public static final String ASPNET_EXTGROUP = "asp.net";
	
	public static final String WEB_CONFIG = "web.config";

}
