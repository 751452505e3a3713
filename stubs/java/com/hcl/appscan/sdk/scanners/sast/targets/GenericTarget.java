// Stand-in for the host: a scan target named by its path.
package com.hcl.appscan.sdk.scanners.sast.targets;

public class GenericTarget {
	private final String m_path;

	public GenericTarget(String path) {
		m_path = path;
	}

	public String getTarget() {
		return m_path;
	}
}
