/*
 * Scan-target strategy for .NET files. When it is built with a root and file set, it sizes the
 * files with MemoryImpactAnalyzer and turns on the global big data flow for heavy workloads. The
 * other overrides report the .NET type, category and extension group.
 */
package com.hcl.appscan.internal.discovery.dotnet;

import com.hcl.appscan.discovery.dotnet.IDotNetConstants;
import com.hcl.appscan.discovery.dotnet.Messages;
import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.logging.Message;
import com.ibm.appscan.common.model.IBuildInfo;
import com.ibm.appscan.common.model.IScanFile;
import com.ibm.appscan.common.utils.SystemUtil;
import com.ibm.appscan.discovery.dir.CustomFileCollectorStrategy;

import java.io.File;
import java.io.UncheckedIOException;
import java.util.Set;

public class DotNetStrategy extends CustomFileCollectorStrategy implements IDotNetConstants {

    /**
     * The no-argument form skips init and runs no analysis.
     */
    public DotNetStrategy() {
        super();
    }
    
    public DotNetStrategy(File root, Set<IScanFile> files) {
        super();
        init(root, null, files);

        try {
            // Run the analyzer to decide whether the big data flow is needed
            MemoryImpactAnalyzer.GlobalMetricsReport report = MemoryImpactAnalyzer.analyzeFileSet(files);
            // The flag is only ever set to true here; a file set under budget leaves whatever
            // value it already had.
            if (report.engagementDecision.shouldEngage)
            {
                SystemUtil.setBigDataFlow(true);
            }
        } 
        catch (UncheckedIOException e) {
            CommonCore.getLogManager().log(new Message(1, Messages.getMessage("dotnet.complexity.check.error", e.getMessage()))); //$NON-NLS-1$
            // Safely defer to file count threshold
            if (files.size() > 500)
            {
                SystemUtil.setBigDataFlow(true);
            }
        }
    }

    @Override
    public String getType()
    {
        return DOTNET;
    }
    
    @Override
    public String getLanguageType()
    {
        return DOTNET;
    }

    @Override
    protected String[] getCategories(IBuildInfo buildInfo)
    {
        return new String[] { CATEGORY_DOTNET };
    }

    @Override
    protected String getExtensionGroup()
    {
        return DOTNET_EXTGROUP;
    }
}
