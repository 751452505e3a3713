package com.hcl.appscan.internal.discovery.gradle;

import com.hcl.appscan.discovery.gradle.Messages;
import com.ibm.appscan.cli.config.handlers.DiscoveryHandler;
import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.logging.Message;
import com.ibm.appscan.common.model.IScanFile;
import com.ibm.appscan.common.model.IScanTargetMinProxy;
import com.ibm.appscan.common.model.IScanTargetProxy;
import com.ibm.appscan.common.utils.SystemUtil;
import com.ibm.appscan.discovery.DiscoveryCore;
import com.ibm.appscan.discovery.IStrategyFactoryRegistry;
import com.ibm.appscan.discovery.Strategy;
import com.ibm.appscan.internal.cli.config.ConfigurationReader;
import com.ibm.appscan.internal.discovery.StrategyFactoryRegistry;
import com.ibm.appscan.internal.discovery.dir.DirectoryStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLStreamException;

/**
 * Strategy for Gradle projects
 */
public class GradleStrategy extends Strategy {
    private final static String GRADLE_PLUGIN_INIT_SCRIPT = "appscan.gradle"; //$NON-NLS-1$
    private File m_projectDir;
    private StrategyFactoryRegistry m_registry;

    public GradleStrategy() {
        // Exists to allow serialization of the Gradle Strategy,
        // not to be used to create objects locally.
    }

    /**
     * Constructor
     * 
     * @param fileOrDirectory
     *            A single file or directory to analyze.
     * @param registry
     *            Reference to the list of valid Strategies that can be loaded by this class.
     */
    public GradleStrategy(File fileOrDirectory, IStrategyFactoryRegistry registry) {
        if (fileOrDirectory.isFile()) {
            // If a specific file was passed in then we want to set the path to the parent
            // directory property
            fileOrDirectory = fileOrDirectory.getParentFile();
        }

        this.init(fileOrDirectory, registry);
    }

    /**
     * @see com.ibm.appscan.common.model.IScanTarget#getName()
     */
    @Override
    public String getName() {
        return m_projectDir.getName();
    }

    /**
     * @see com.ibm.appscan.common.model.IScanTarget#getType()
     */
    @Override
    public String getType() {
        return "Gradle Project"; //$NON-NLS-1$
    }

    /**
     * @see com.ibm.appscan.common.model.IScanTarget#getPath()
     */
    @Override
    public String getPath() {
        return m_projectDir.getPath();
    }

    /**
     * @see com.ibm.appscan.common.model.IScanTargetMinProxy#findScanTargets(com.ibm.appscan.common.model.IScanTargetProxy)
     */
    @Override
    public void findScanTargets(IScanTargetProxy proxy, IProgress progress) {
        // Gradle is run with the product's init script so that the generate-appscan-config task
        // exists without changing the project's build files.
        List<String> args = new ArrayList<String>();
        args.add("--init-script"); //$NON-NLS-1$
        args.add(new File(CommonCore.getDirectoryLocator().getConfig(), GRADLE_PLUGIN_INIT_SCRIPT).getAbsolutePath());
        args.add("generate-appscan-config"); //$NON-NLS-1$
        // The install location is quoted so paths with spaces stay a single property value.
        args.add("-DSAClientInstall=\"" + (new File(CommonCore.getDirectoryLocator().getProductRoot())).getParent() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
        args.add("-DskipUpdate"); //$NON-NLS-1$
        if (SystemUtil.isSourceCodeOnly()) {
            args.add("-DsourceCodeOnly=true"); //$NON-NLS-1$
        }
        if (SystemUtil.isOpenSourceOnly()) {
            args.add("-DopenSourceOnly=true"); //$NON-NLS-1$
        }
        if (SystemUtil.isStaticAnalysisOnly()) {
            args.add("-DstaticAnalysisOnly=true"); //$NON-NLS-1$
        }

        // Declared outside the try only so the generated file can be named after Gradle has run.
        File configFile = null;

        try {
            new GradleRunner(m_projectDir).run(args);
            // Regular discovery on generated config
            configFile = new File(m_projectDir, "build/appscan-config.xml"); //$NON-NLS-1$

            // Assumes the task writes its output to build/appscan-config.xml under the project
            // directory.
            ConfigurationReader reader = new ConfigurationReader(configFile, null);
            reader.read();

            Map<String, Boolean> targetsToDiscover = reader.getScanTargetHandler().getScanTargets();

            new DiscoveryHandler().discover(targetsToDiscover);
        } catch (IOException | XMLStreamException e) {
            CommonCore.getLogManager().log(new Message(4, Messages.getMessage("gradle.plugin.error", e.getLocalizedMessage()))); //$NON-NLS-1$

            // Add a simple directory strategy if the gradle plugin fails.
            // This is needed in order to prevent any child target files that were trying to be discovered here
            // from being added to other unrelated scan targets.
            // Since the parent directory is now a scan target all of its child files are accounted for.
            proxy.newScanTarget(new DirectoryStrategy(m_projectDir, DiscoveryCore.getThirdPartyLibTarget(), m_registry));
        }
    }

    /**
     * @see com.ibm.appscan.common.model.IScanTargetMinProxy#findScanFiles(com.ibm.appscan.common.model.IScanFileProxy)
     */
    @Override
    protected Set<IScanFile> findScanFiles(IScanTargetMinProxy proxy, IProgress progress) {
        // Targets here come from findScanTargets and the generated config, so this strategy
        // supplies no files of its own.
        return null;
    }

    @Override
    public void init(File fileOrDirectory, IStrategyFactoryRegistry registry) {
        this.m_projectDir = fileOrDirectory;
        // The cast fails if the registry is another IStrategyFactoryRegistry implementation.
        this.m_registry = (StrategyFactoryRegistry) registry;
    }
}
