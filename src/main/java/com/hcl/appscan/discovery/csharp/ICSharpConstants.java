/*
 * Shared C# names: collector type, category key, strategy language type and extension group.
 */
package com.hcl.appscan.discovery.csharp;

public interface ICSharpConstants {

	static final String CSHARP_COLLECTOR = "CSharpCollector";
	static final String CATEGORY_CSHARP = "category.csharp";
	static final String CSHARP = "CSharp"; //$NON-NLS-1$
	static final String CSHARP_EXTGROUP = "csharp"; //$NON-NLS-1$
}
