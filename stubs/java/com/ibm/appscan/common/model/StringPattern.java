// Stand-in for the host: an include or exclude glob pattern, matched against a path relative to the target's root or a file name.
package com.ibm.appscan.common.model;

import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;

public class StringPattern {
	private final String m_pattern;
	private final PathMatcher m_matcher;

	public StringPattern(String pattern) {
		m_pattern = pattern.trim();
		m_matcher = FileSystems.getDefault().getPathMatcher("glob:" + m_pattern);
	}

	public boolean matches(String relativePath) {
		return m_matcher.matches(Paths.get(relativePath)) || m_matcher.matches(Paths.get(relativePath).getFileName());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StringPattern && ((StringPattern) o).m_pattern.equals(m_pattern);
	}

	@Override
	public int hashCode() {
		return m_pattern.hashCode();
	}
}
