// Stand-in for the host: reads the plain XML configuration that SASTScanManager writes (targets with include and exclude patterns, the open-source-only flag).
package com.ibm.appscan.internal.cli.config;

import com.ibm.appscan.common.model.StringPattern;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ConfigurationReader {
	private final File m_file;
	private final ScanTargetHandler m_handler = new ScanTargetHandler();

	/**
	 * @param file The configuration file.
	 * @param baseDir The folder that relative target paths are resolved against; null for the file's own folder.
	 */
	public ConfigurationReader(File file, File baseDir) {
		m_file = file;
		m_handler.m_baseDir = baseDir != null ? baseDir : file.getAbsoluteFile().getParentFile();
	}

	public void read() throws IOException, XMLStreamException {
		try (InputStream in = new FileInputStream(m_file)) {
			XMLStreamReader reader = XMLInputFactory.newFactory().createXMLStreamReader(in);
			String target = null;
			while (reader.hasNext()) {
				if (reader.next() != XMLStreamConstants.START_ELEMENT) {
					continue;
				}
				switch (reader.getLocalName()) {
				case "Configuration":
					m_handler.m_openSourceOnly = Boolean.parseBoolean(reader.getAttributeValue(null, "openSourceOnly"));
					break;
				case "Target":
					target = m_handler.resolve(reader.getAttributeValue(null, "path"));
					m_handler.m_targets.put(target, true);
					break;
				case "Include":
					m_handler.m_includes.computeIfAbsent(target, k -> new HashSet<>()).add(new StringPattern(reader.getElementText()));
					break;
				case "Exclude":
					m_handler.m_excludes.computeIfAbsent(target, k -> new HashSet<>()).add(new StringPattern(reader.getElementText()));
					break;
				default:
					break;
				}
			}
		}
	}

	public ScanTargetHandler getScanTargetHandler() {
		return m_handler;
	}

	public static class ScanTargetHandler {
		private File m_baseDir;
		private boolean m_openSourceOnly;
		private final Map<String, Boolean> m_targets = new LinkedHashMap<>();
		private final Map<String, Set<StringPattern>> m_includes = new HashMap<>();
		private final Map<String, Set<StringPattern>> m_excludes = new HashMap<>();

		/** The target paths, each mapped to true: a target named in a configuration is a top-level target. */
		public Map<String, Boolean> getScanTargets() {
			return m_targets;
		}

		public boolean isOpenSourceOnly() {
			return m_openSourceOnly;
		}

		public Set<StringPattern> getIncludes(String target) {
			return m_includes.getOrDefault(target, new HashSet<>());
		}

		public Set<StringPattern> getExcludes(String target) {
			return m_excludes.getOrDefault(target, new HashSet<>());
		}

		private String resolve(String path) {
			File file = new File(path);
			return (file.isAbsolute() ? file : new File(m_baseDir, path)).getAbsolutePath();
		}
	}
}
