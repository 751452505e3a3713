// Stand-in for the host: walks its root and keeps the files of its extension group that the include and exclude patterns allow.
package com.ibm.appscan.discovery.dir;

import com.ibm.appscan.common.model.IScanFile;
import com.ibm.appscan.common.model.ScanTargetStrategy;
import com.ibm.appscan.common.model.StringPattern;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public abstract class BaseCustomCollector implements ICollector {
	/** The extension groups, by name. */
	public static final Map<String, List<String>> EXTENSION_GROUPS = Map.of(
			"csharp", Arrays.asList(".cs"),
			"vbdotnet", Arrays.asList(".vb"),
			"dotnet", Arrays.asList(".cs", ".vb", ".cshtml", ".vbhtml"),
			"asp.net", Arrays.asList(".aspx", ".ascx", ".asax", ".ashx", ".asmx", ".master", ".cshtml", ".vbhtml"));

	private final File m_crawlRoot;
	private final Set<StringPattern> m_includes;
	private final Set<StringPattern> m_excludes;
	private final Set<IScanFile> m_scanFiles = new LinkedHashSet<>();

	public BaseCustomCollector(File crawlRoot, Set<StringPattern> includes, Set<StringPattern> excludes) {
		m_crawlRoot = crawlRoot;
		m_includes = includes;
		m_excludes = excludes;
	}

	public abstract String getType();

	protected abstract String getFileExtensionSetName();

	protected abstract ScanTargetStrategy getScanTargetStrategy(ScanTargetStrategy parentStrategy);

	public File getCrawlRoot() {
		return m_crawlRoot;
	}

	public Set<IScanFile> getScanFiles() {
		return m_scanFiles;
	}

	/** A file of the extension group, matching an include pattern when there are any, and no exclude pattern. */
	protected boolean acceptFile(File file) {
		String name = file.getName().toLowerCase(Locale.ROOT);
		if (EXTENSION_GROUPS.getOrDefault(getFileExtensionSetName(), List.of()).stream().noneMatch(name::endsWith)) {
			return false;
		}
		String relative = m_crawlRoot.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
		if (m_includes != null && !m_includes.isEmpty() && m_includes.stream().noneMatch(p -> p.matches(relative))) {
			return false;
		}
		return m_excludes == null || m_excludes.stream().noneMatch(p -> p.matches(relative));
	}

	@Override
	public ScanTargetStrategy collect(ScanTargetStrategy parent) {
		try (Stream<Path> paths = Files.walk(m_crawlRoot.toPath())) {
			paths.filter(Files::isRegularFile).map(Path::toFile).filter(this::acceptFile).sorted()
					.forEach(f -> m_scanFiles.add(IScanFile.of(f)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return m_scanFiles.isEmpty() ? null : getScanTargetStrategy(parent);
	}
}
