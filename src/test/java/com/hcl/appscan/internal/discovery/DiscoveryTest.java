/*
 * Runs the host's prepare command over small Gradle, Maven and .NET projects written into the temp
 * directory. It then checks the targets DiscoveryCore reports, the third-party library files, the
 * console output and the appscan.log kept under the TEMP_DIR folder. Settings are passed as system
 * properties; they are process-wide, so tearDown clears TEMP_DIR and each name in MODES after
 * every test to keep them out of later tests. One test launches a separate JVM with a reduced PATH
 * so that Gradle cannot be found.
 */
package com.hcl.appscan.internal.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.appscan.internal.discovery.aspnet.AspNetCollectorFactory;
import com.hcl.appscan.internal.discovery.csharp.CSharpCollectorFactory;
import com.hcl.appscan.internal.discovery.dotnet.DotNetCollectorFactory;
import com.hcl.appscan.internal.discovery.vbdotnet.VBDotnetCollectorFactory;
import com.ibm.appscan.cli.config.commands.PrepareCommand;
import com.ibm.appscan.common.model.IScanFile;
import com.ibm.appscan.common.model.ScanTargetStrategy;
import com.ibm.appscan.discovery.DiscoveryCore;
import com.ibm.appscan.discovery.Strategy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Run;

/** The discovery plug-ins through the host's prepare, with the gradle and mvn stand-ins first on PATH. */
class DiscoveryTest {
	/**
	 * Every setting a test here may switch on; tearDown clears each of them.
	 */
	private static final List<String> MODES = List.of("SOURCE_CODE_ONLY", "NEW_DOTNET_FRONTEND", "INCLUDE_SOURCE_CODE", "CLOUD_IRGEN", "BIG_DATA_FLOW");

	@TempDir
	Path m_dir;

	@BeforeEach
	void setUp() {
		// Points the host's temp and log folder into this test's directory; log() reads
		// temp/logs/appscan.log from there.
		System.setProperty("TEMP_DIR", m_dir.resolve("temp").toString());
	}

	@AfterEach
	void tearDown() {
		System.clearProperty("TEMP_DIR");
		MODES.forEach(System::clearProperty);
	}

	/**
	 * Creates missing parent folders first, so callers can give nested relative paths.
	 */
	private Path write(String path, String content) throws IOException {
		Path file = m_dir.resolve(path);
		Files.createDirectories(file.getParent());
		Files.writeString(file, content);
		return file;
	}

	/**
	 * Returns what the prepare command printed while it ran with the given arguments.
	 */
	private static String prepare(String... args) {
		return Run.capturingOutput(() -> new PrepareCommand().createCommand(args).execute());
	}

	/**
	 * Fails with the list of targets in its message unless exactly one was found.
	 */
	private static ScanTargetStrategy only() {
		List<ScanTargetStrategy> found = DiscoveryCore.getFoundTargets();
		assertEquals(1, found.size(), found.toString());
		return found.get(0);
	}

	/**
	 * Collected into a TreeSet so the comparison with Set.of ignores the order of the scan files.
	 */
	private static Set<String> fileNames(ScanTargetStrategy target) {
		return ((Strategy) target).getScanFiles(null, null).stream().map(IScanFile::getFile).map(f -> f.getName())
				.collect(Collectors.toCollection(TreeSet::new));
	}

	private String log() throws IOException {
		return Files.readString(m_dir.resolve("temp/logs/appscan.log"));
	}

	@Test
	void aGradleProjectIsDiscoveredThroughItsBuild() throws Exception {
		write("gr/build.gradle", "plugins { id 'java' }");
		write("gr/src/main/java/A.java", "class A {}");
		prepare(m_dir.resolve("gr").toString());
		assertEquals(m_dir.resolve("gr/src/main/java").toString(), only().getPath());
		assertEquals("Directory", only().getType());
		// The build file itself is reported as the third-party library target.
		assertEquals(Set.of(m_dir.resolve("gr/build.gradle").toString()), DiscoveryCore.getThirdPartyLibTarget().getFiles());

		// Naming the build file instead of its folder yields the same library target.
		prepare(m_dir.resolve("gr/build.gradle").toString());
		assertEquals(Set.of(m_dir.resolve("gr/build.gradle").toString()), DiscoveryCore.getThirdPartyLibTarget().getFiles());
	}

	@Test
	void aFailingGradleOrMavenRunFallsBackToADirectory() throws Exception {
		// The missing closing brace makes the Gradle run fail, so the target falls back to the
		// whole project folder instead of src/main/java.
		write("gr/build.gradle", "plugins { id 'java' ");
		write("gr/src/main/java/A.java", "class A {}");
		prepare(m_dir.resolve("gr").toString());
		assertEquals(m_dir.resolve("gr").toString(), only().getPath());
		assertTrue(log().contains("The Gradle plugin failed"), log());

		// An unparsable pom also fails, yet the pom is still kept as the third-party library file.
		write("mv/pom.xml", "not a pom");
		prepare(m_dir.resolve("mv").toString());
		assertEquals(m_dir.resolve("mv").toString(), only().getPath());
		assertTrue(log().contains("The Maven plugin failed"), log());
		assertEquals(Set.of(m_dir.resolve("mv/pom.xml").toString()), DiscoveryCore.getThirdPartyLibTarget().getFiles());
	}

	@Test
	void aMavenProjectIsDiscoveredThroughItsBuild() throws Exception {
		write("mv/pom.xml", "<project><modelVersion>4.0.0</modelVersion></project>");
		// An empty file is enough for target/classes to become the target.
		write("mv/target/classes/B.class", "");
		prepare(m_dir.resolve("mv").toString());
		assertEquals(m_dir.resolve("mv/target/classes").toString(), only().getPath());
		assertTrue(DiscoveryCore.getThirdPartyLibTarget().getFiles().contains(m_dir.resolve("mv/pom.xml").toString()));

		write("only/pom.xml", "<project/>");
		prepare(m_dir.resolve("only/pom.xml").toString());
		// A pom with no compiled classes gives no scan target, only the library file.
		assertEquals(List.of(), DiscoveryCore.getFoundTargets());
		assertEquals(Set.of(m_dir.resolve("only/pom.xml").toString()), DiscoveryCore.getThirdPartyLibTarget().getFiles());
	}

	@Test
	void withoutGradleTheWarningComesOnceAndTheFoldersGoToTheOthers() throws Exception {
		write("a/build.gradle", "plugins { id 'java' }");
		write("b/build.gradle", "plugins { id 'java' }");
		Path config = write("config.xml", "<Configuration><Targets><Target path=\"a\"/><Target path=\"b\"/></Targets></Configuration>");
		String out = Run.java("/usr/bin:/bin", "-DTEMP_DIR=" + m_dir.resolve("temp"), "com.ibm.appscan.cli.Launcher", "prepare", "-c",
				config.toString()).output();
		// Splitting with limit -1 keeps trailing empty parts, so the part count minus one is
		// exactly the number of warnings, here one for two Gradle folders.
		assertEquals(1, out.split("Gradle was not found", -1).length - 1, out);
		// The trailing space stops the folder name from matching as a prefix of a longer path.
		assertTrue(out.contains("Target: Directory " + m_dir.resolve("a") + " ") && out.contains("Target: Directory " + m_dir.resolve("b") + " "), out);
	}

	@Test
	void sourceCodeOnlyCollectsCSharpVBAndAspNetWithTheTargetsPatterns() throws Exception {
		System.setProperty("SOURCE_CODE_ONLY", "true");
		write("app/src/A.cs", "class A {}");
		write("app/src/GeneratedB.cs", "class B {}");
		write("app/other/C.cs", "class C {}");
		write("app/src/M.vb", "Module M");
		write("app/src/Default.aspx", "<%@ Page %>");
		write("app/Web.CONFIG", "<configuration/>");
		Path config = write("config.xml", "<Configuration><Targets><Target path=\"app\"><Include>src/**</Include>"
				+ "<Exclude>**/Generated*</Exclude></Target></Targets></Configuration>");
		prepare("-c", config.toString());
		List<ScanTargetStrategy> found = DiscoveryCore.getFoundTargets();
		assertEquals(List.of("CSharp", "VB.NET", "ASP.NET"), found.stream().map(ScanTargetStrategy::getType).collect(Collectors.toList()));
		assertEquals(Set.of("A.cs"), fileNames(found.get(0)));
		assertEquals(Set.of("M.vb"), fileNames(found.get(1)));
		assertEquals(Set.of("Default.aspx", "Web.CONFIG"), fileNames(found.get(2)));
	}

	@Test
	void theNewDotNetFrontEndCollectsTheDotNetGroup() throws Exception {
		// With this switch, .cs, .vb and .cshtml files are grouped into one ".NET" target and
		// readme.txt is left out.
		System.setProperty("NEW_DOTNET_FRONTEND", "true");
		write("app/A.cs", "class A { void M() { if (x) { } } }");
		write("app/V.vb", "Module V");
		write("app/Index.cshtml", "@model X");
		write("app/readme.txt", "text");
		String out = prepare(m_dir.resolve("app").toString());
		assertEquals(".NET", only().getType(), out);
		assertEquals(Set.of("A.cs", "Index.cshtml", "V.vb"), fileNames(only()));
		// These small files are below the cost limit, so BIG_DATA_FLOW stays unset.
		assertTrue(log().contains(".NET complexity check: big data flow needed: false"));
		assertEquals(null, System.getProperty("BIG_DATA_FLOW"));
	}

	@Test
	void collectorsAreIncludedByDefaultOnlyUnderTheirSettings() {
		// With no settings, none of the four collectors is included by default.
		assertFalse(new CSharpCollectorFactory().includeInDefault() || new VBDotnetCollectorFactory().includeInDefault()
				|| new AspNetCollectorFactory().includeInDefault() || new DotNetCollectorFactory().includeInDefault());
		System.setProperty("INCLUDE_SOURCE_CODE", "true");
		assertTrue(new CSharpCollectorFactory().includeInDefault() && new AspNetCollectorFactory().includeInDefault());
		System.clearProperty("INCLUDE_SOURCE_CODE");
		System.setProperty("CLOUD_IRGEN", "true");
		assertTrue(new VBDotnetCollectorFactory().includeInDefault());
		System.setProperty("NEW_DOTNET_FRONTEND", "true");
		// CLOUD_IRGEN keeps the .NET collector out even with NEW_DOTNET_FRONTEND set; clearing it
		// includes it, and SOURCE_CODE_ONLY excludes it again.
		assertFalse(new DotNetCollectorFactory().includeInDefault());
		System.clearProperty("CLOUD_IRGEN");
		assertTrue(new DotNetCollectorFactory().includeInDefault());
		System.setProperty("SOURCE_CODE_ONLY", "true");
		assertFalse(new DotNetCollectorFactory().includeInDefault());
	}
}
