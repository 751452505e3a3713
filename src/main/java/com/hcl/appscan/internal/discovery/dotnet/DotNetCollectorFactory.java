/*
 * Plugs the .NET collector into discovery: it reports the category key, which also serves as its
 * label, and builds a DotNetCollector for each crawl root using the target's include and exclude
 * patterns.
 */
package com.hcl.appscan.internal.discovery.dotnet;

import com.hcl.appscan.discovery.dotnet.IDotNetConstants;
import com.ibm.appscan.common.model.IScanTargetProxy;
import com.ibm.appscan.common.utils.SystemUtil;
import com.ibm.appscan.discovery.dir.ICollector;
import com.ibm.appscan.discovery.dir.ICollectorFactory;

import java.io.File;

public class DotNetCollectorFactory implements ICollectorFactory, IDotNetConstants {

    @Override
    public String getCategory()
    {
        return CATEGORY_DOTNET;
    }

    @Override
    public String getCategoryLabel()
    {
        return CATEGORY_DOTNET;
    }

    @Override
    public boolean includeInDefault()
    {
        // Included by default only when the new .NET frontend is on and neither source-code-only
        // nor cloud IR generation mode is active; any one of these failing leaves it out.
        return SystemUtil.useNewDotNetFrontend() && !SystemUtil.isSourceCodeOnly() && !SystemUtil.isCloudIRGen();
    }

    @Override
    public ICollector createCollector(File crawlRoot, IScanTargetProxy targetProxy)
    {
        return new DotNetCollector(crawlRoot, targetProxy.getIncludes(), targetProxy.getExcludes());
    }
}
