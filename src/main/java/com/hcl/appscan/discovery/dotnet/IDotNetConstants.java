/*
 * String keys naming the .NET category, collector type, language label and file-extension group,
 * shared by the collector, factory and strategy.
 */
package com.hcl.appscan.discovery.dotnet;

public interface IDotNetConstants {

    public static final String CATEGORY_DOTNET = "category.dotnet"; //$NON-NLS-1$

    public static final String DOTNET_COLLECTOR = "DotnetCollector"; //$NON-NLS-1$
    
    public static final String DOTNET = ".NET"; //$NON-NLS-1$

    public static final String DOTNET_EXTGROUP = "dotnet"; //$NON-NLS-1$
}
