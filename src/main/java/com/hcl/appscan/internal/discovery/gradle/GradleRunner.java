package com.hcl.appscan.internal.discovery.gradle;

import com.ibm.appscan.discovery.util.ToolRunner;

import java.io.File;

/**
 * Runs gradle
 */
public class GradleRunner extends ToolRunner {

    /**
     * Output is shown on the console by default.
     */
    public GradleRunner(File directory) {

        super(directory, true);
    }

    /**
     * Constructor to redirect to console or not
     * 
     * @param directory
     *            The directory to run in.
     * @param showOutput
     *            True to display output, false to not.
     */
    public GradleRunner(File directory, boolean showOutput) {

        super(directory, showOutput);
    }

    /**
     * @see com.ibm.appscan.discovery.util.ToolRunner#getExecutable()
     */
    @Override
    protected String getExecutable() {

        // Found by name on the system path, so Gradle must be installed there.
        return "gradle"; //$NON-NLS-1$ 
    }
}
