/*
 * Supplies mvn as the executable for the tool-running base class; the one-argument constructor
 * passes true for the output flag.
 */
package com.hcl.appscan.internal.discovery.maven;

import com.ibm.appscan.discovery.util.ToolRunner;

import java.io.File;

public class MavenRunner extends ToolRunner {

	public MavenRunner(File directory) {
		super(directory, true);
	}
	
	public MavenRunner(File directory, boolean showOutput){
		super(directory, showOutput);
	}

	@Override
	protected String getExecutable() {
		return "mvn"; //$NON-NLS-1$
	}

}
