/*
 * Tests the prepare_sca command end to end against a real container engine driven through the
 * docker command, and tests the image handlers against a fake engine that records its calls. Each
 * test first imports a tar of a small root file system as a fresh image with a random name.
 * tearDown force-removes every name in m_cleanup. The command runs in this JVM through run, which
 * captures its output, and the archive it chose is read back from the path attribute in
 * temp/appscan-config.xml. TEMP_DIR points the command's temporary files at m_dir/temp, so the
 * config, container.tar and the log all land under the JUnit directory.
 */
package com.hcl.appscan.cli.config.containers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.appscan.discovery.containers.IContainerEngine;
import com.hcl.appscan.discovery.containers.Messages;
import com.hcl.appscan.internal.discovery.containers.docker.ImageArchiveHandler;
import com.hcl.appscan.internal.discovery.containers.docker.ImageHandler;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.error.AppScanException;
import com.ibm.appscan.common.logging.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Run;

/** prepare_sca as the launcher runs it, against the container engine (Podman's docker command). */
class PrepareScaCommandTest {
	/**
	 * JUnit creates a new directory for each test, and every file these tests write lives under
	 * it.
	 */
	@TempDir
	Path m_dir;
	/**
	 * Holds the images and containers that tearDown removes. Containers are inserted at the front
	 * so that each one is removed before the image it was created from.
	 */
	private final List<String> m_cleanup = new ArrayList<>();
	/**
	 * Eight characters of a random UUID plus the tag ":1", for example "sca-test-1a2b3c4d:1", so
	 * images left by earlier runs do not clash with this one.
	 */
	private final String m_image = "sca-test-" + UUID.randomUUID().toString().substring(0, 8) + ":1";

	@BeforeEach
	void setUp() throws Exception {
		// Later assertions read temp/appscan-config.xml, temp/container.tar and
		// temp/logs/appscan.log from this folder.
		System.setProperty("TEMP_DIR", m_dir.resolve("temp").toString());
		Path rootfs = Files.createDirectories(m_dir.resolve("rootfs/app"));
		Files.writeString(rootfs.resolve("hello.txt"), "hello");
		File tar = m_dir.resolve("rootfs.tar").toFile();
		// relative is false, so each entry name starts with "./", for example "./app/hello.txt".
		writeTar(tar, m_dir.resolve("rootfs").toFile(), false);
		// The import must exit with 0, because every test relies on this image being in the
		// engine.
		assertEquals(0, docker("import", tar.getPath(), m_image));
		// The image is registered only after the import assertion passes.
		m_cleanup.add(m_image);
	}

	@AfterEach
	void tearDown() throws Exception {
		// Both rm and rmi run on every name whatever its kind. Exit codes are ignored and stderr
		// is discarded, so the call that does not apply has no effect on the test.
		for (String name : m_cleanup) {
			docker("rm", "--force", name);
			docker("rmi", "--force", name);
		}
		System.clearProperty("TEMP_DIR");
		// The command sets OPENSOURCE_ONLY (several tests assert "true"), so it is cleared here to
		// keep it out of the next test.
		System.clearProperty("OPENSOURCE_ONLY");
	}

	@Test
	void anImageInTheEngineIsExportedThroughATemporaryContainerAndReplacesTheGivenConfig() throws Exception {
		// The -c path does not exist. The next two assertions show that the command writes its own
		// config pointing at temp/container.tar instead.
		String out = run("-image", m_image, "-c", "/no/such/config.xml");
		File archive = configuredArchive();
		assertEquals(new File(m_dir.resolve("temp").toFile(), "container.tar"), archive);
		assertTrue(entries(archive).stream().anyMatch(e -> e.endsWith("app/hello.txt")), entries(archive).toString());
		assertTrue(out.contains("Target: File " + archive.getPath()), out);
		assertTrue(out.contains("Mode: open source only"), out);
		assertEquals("true", System.getProperty("OPENSOURCE_ONLY"));
		// No container whose name contains "appscan" is left, so the temporary container used for
		// the export has been removed.
		assertFalse(dockerOutput("ps", "-a", "--format", "{{.Names}}").contains("appscan"));
		// inspect exits with 0, so the image that was exported is still in the engine.
		assertEquals(0, docker("inspect", m_image));
	}

	@Test
	void aContainerIsExported() throws Exception {
		String container = "sca-test-c" + UUID.randomUUID().toString().substring(0, 8);
		// Inserted at index 0 so that tearDown removes the container before m_image.
		m_cleanup.add(0, container);
		// The container is only created, never started; "." is just the command it would run.
		assertEquals(0, docker("create", "--name", container, m_image, "."));
		run("-container", container);
		assertTrue(entries(configuredArchive()).stream().anyMatch(e -> e.endsWith("app/hello.txt")));
		// Exporting a named container leaves that container in place.
		assertEquals(0, docker("inspect", container));
	}

	@Test
	void anImageArchiveIsLoadedExportedAndTheLoadedImageRemoved() throws Exception {
		File saved = m_dir.resolve("image.tar").toFile();
		assertEquals(0, docker("save", "-o", saved.getPath(), m_image));
		// The image is taken out of the engine, so the command can get it only by loading the
		// saved archive.
		assertEquals(0, docker("rmi", m_image));
		String out = run("-image", saved.getPath());
		assertTrue(out.contains(Messages.DOCKER_LOAD), out);
		assertTrue(entries(configuredArchive()).stream().anyMatch(e -> e.endsWith("app/hello.txt")));
		// A nonzero exit from inspect means the image loaded from the archive was removed after
		// the export.
		assertTrue(docker("inspect", m_image) != 0, "the loaded image is removed");
	}

	@Test
	void aContainerArchiveIsUsedAsItIsAndATarOfNeitherKindIsRefused() throws Exception {
		// The file .dockerenv at the archive root is what separates this tar from the plain one
		// written below.
		Files.writeString(m_dir.resolve("rootfs/.dockerenv"), "");
		File containerArchive = m_dir.resolve("container-archive.tar").toFile();
		writeTar(containerArchive, m_dir.resolve("rootfs").toFile(), true);
		run("-image", containerArchive.getPath());
		// A container archive is not copied; the config points at the given file itself.
		assertEquals(containerArchive.getAbsoluteFile(), configuredArchive());

		File plain = m_dir.resolve("plain.tar").toFile();
		writeTar(plain, m_dir.resolve("rootfs/app").toFile(), true);
		// The first run's config is deleted so that its absence afterwards shows the refused run
		// wrote none.
		Files.delete(m_dir.resolve("temp/appscan-config.xml"));
		String out = run("-image", plain.getPath());
		assertTrue(out.contains(Messages.SCA_FAILED), out);
		assertFalse(out.contains("Target:"), out);
		assertFalse(m_dir.resolve("temp/appscan-config.xml").toFile().exists());
		// The output shows only SCA_FAILED, and the log carries INVALID_IMAGE bound to the path of
		// the refused archive.
		assertTrue(Files.readString(m_dir.resolve("temp/logs/appscan.log")).contains(Messages.bind(Messages.INVALID_IMAGE, plain.getPath())));
	}

	@Test
	void imageWithContainerIsRefusedBeforeAnythingRuns() throws Exception {
		// Giving both -image and -container is rejected with INCOMPATIBLE_OPTIONS before any
		// target or config is produced.
		String out = run("-image", m_image, "-container", "other");
		assertTrue(out.contains(Messages.bind(Messages.INCOMPATIBLE_OPTIONS, "image", "container")), out);
		assertFalse(out.contains("Target:"), out);
		assertFalse(m_dir.resolve("temp/appscan-config.xml").toFile().exists());
	}

	@Test
	void flagsAreSetAndWithoutImageOrContainerTheBasePrepareRunsOnTheArguments() throws Exception {
		Files.writeString(m_dir.resolve("rootfs/app/Main.java"), "class Main {}");
		String out = run("-dgd", "-mb", m_dir.resolve("rootfs").toString());
		// Both flags are set as system properties with an empty string value.
		assertEquals("", System.getProperty("DISABLE_GIT_DISCOVERY"));
		assertEquals("", System.getProperty("SCA_MANIFEST_BASED_SCAN"));
		assertEquals("true", System.getProperty("OPENSOURCE_ONLY"));
		assertTrue(out.contains("Target: Directory " + m_dir.resolve("rootfs")), out);
		// tearDown does not clear these two properties, so the test clears them itself.
		System.clearProperty("DISABLE_GIT_DISCOVERY");
		System.clearProperty("SCA_MANIFEST_BASED_SCAN");
	}

	@Test
	void withoutAContainerEngineTheCommandSaysSoAndFails() throws Exception {
		String out = Run.java(m_dir.toString(), "-DTEMP_DIR=" + m_dir.resolve("temp"), "com.ibm.appscan.cli.Launcher", "prepare_sca",
				"-image", m_image).output();
		// ERROR_NO_DOCKER must appear and SCA_FAILED must come after it. A missing SCA_FAILED
		// gives -1, which fails the second comparison.
		assertTrue(out.indexOf(Messages.ERROR_NO_DOCKER) >= 0 && out.indexOf(Messages.SCA_FAILED) > out.indexOf(Messages.ERROR_NO_DOCKER), out);
	}

	@Test
	void handlersPullAndCleanUpAndReportFailures() throws Exception {
		FakeEngine engine = new FakeEngine();
		RecordingProgress progress = new RecordingProgress();
		// m_exists is false, so the handler pulls the image. The expected list is exact and
		// ordered, and it ends by removing the image that was pulled.
		File archive = new ImageHandler("remote/image:2", progress, engine).getContainerArchive();
		assertTrue(archive.getPath().endsWith("container.tar"));
		assertEquals(List.of("imageExists remote/image:2", "pullImage remote/image:2", "createContainer remote/image:2",
				"exportContainer", "removeContainer", "removeImage remote/image:2"), engine.m_calls);

		engine = new FakeEngine();
		engine.m_exists = true;
		// The image already exists and the export fails. The container is still removed, but the
		// local image, which was not pulled, is kept.
		engine.m_failExport = true;
		progress = new RecordingProgress();
		ImageHandler failing = new ImageHandler("local/image", progress, engine);
		assertThrows(AppScanException.class, failing::getContainerArchive);
		assertTrue(engine.m_calls.contains("removeContainer") && !engine.m_calls.contains("removeImage local/image"), engine.m_calls.toString());
		Message status = progress.m_statuses.stream().filter(m -> m.getLevel() == 4).findFirst().get();
		// The failure text from the exception is followed by the hint to see the log.
		assertTrue(status.getText().endsWith("export failed See the log for more information."), status.getText());

		engine = new FakeEngine();
		engine.m_failPull = true;
		ImageHandler noPull = new ImageHandler("remote/image:3", new RecordingProgress(), engine);
		assertThrows(AppScanException.class, noPull::getContainerArchive);
		// A failed pull stops the handler before any container is created.
		assertFalse(engine.m_calls.stream().anyMatch(c -> c.startsWith("createContainer")));

		File saved = m_dir.resolve("saved.tar").toFile();
		assertEquals(0, docker("save", "-o", saved.getPath(), m_image));
		engine = new FakeEngine();
		engine.m_failExport = true;
		// A real saved archive is paired with the fake engine, so the handler records loadImage
		// and then fails at export.
		assertThrows(AppScanException.class, new ImageArchiveHandler(saved.getPath(), new RecordingProgress(), engine)::getContainerArchive);
		// The loaded image is removed even when the export fails: removeImage is the last recorded
		// call.
		assertTrue(engine.m_calls.contains("loadImage") && engine.m_calls.get(engine.m_calls.size() - 1).startsWith("removeImage"), engine.m_calls.toString());
	}

	private static String run(String... args) {
		// The command is created from the arguments and executed in this JVM, so system properties
		// it sets are visible to the assertions.
		return Run.capturingOutput(() -> new PrepareScaCommand().createCommand(args).execute());
	}

	private File configuredArchive() throws IOException {
		// Takes the first path="…" attribute in the config. If there is none, the assertion fails
		// before group is read.
		Matcher m = Pattern.compile("path=\"([^\"]+)\"").matcher(Files.readString(m_dir.resolve("temp/appscan-config.xml")));
		assertTrue(m.find());
		return new File(m.group(1));
	}

	private static List<String> entries(File tar) throws IOException {
		List<String> names = new ArrayList<>();
		try (TarArchiveInputStream in = new TarArchiveInputStream(Files.newInputStream(tar.toPath()))) {
			// getNextEntry returns null after the last entry, which ends the loop.
			for (TarArchiveEntry e; (e = in.getNextEntry()) != null;) {
				names.add(e.getName());
			}
		}
		return names;
	}

	/**
	 * Only regular files are written, named relative to root. With relative false, the name gets a
	 * "./" prefix, so rootfs/app/hello.txt becomes "./app/hello.txt".
	 */
	private static void writeTar(File tar, File root, boolean relative) throws IOException {
		try (TarArchiveOutputStream out = new TarArchiveOutputStream(new FileOutputStream(tar))) {
			for (Path p : Files.walk(root.toPath()).filter(Files::isRegularFile).toList()) {
				out.putArchiveEntry(new TarArchiveEntry(p.toFile(), (relative ? "" : "./") + root.toPath().relativize(p)));
				Files.copy(p, out);
				out.closeArchiveEntry();
			}
		}
	}

	private static int docker(String... args) throws Exception {
		return dockerProcess(args).waitFor();
	}

	private static String dockerOutput(String... args) throws Exception {
		// All of stdout is read before waitFor returns the exit status.
		Process p = dockerProcess(args);
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	private static Process dockerProcess(String... args) throws IOException {
		List<String> command = new ArrayList<>(List.of("docker"));
		command.addAll(List.of(args));
		// stderr is discarded so that expected failures, such as the cleanup calls that do not
		// apply, print nothing.
		return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
	}

	/**
	 * Keeps every status in order and never reports cancellation.
	 */
	private static class RecordingProgress implements IProgress {
		final List<Message> m_statuses = new ArrayList<>();

		@Override
		public void setStatus(Message status) {
			m_statuses.add(status);
		}

		@Override
		public void resetStatus() {
		}

		@Override
		public boolean isCanceled() {
			return false;
		}
	}

	/**
	 * Does no real work. Each call is logged as a string, with the image name appended for image
	 * calls, and pullImage and exportContainer throw when their flag is set.
	 */
	private static class FakeEngine implements IContainerEngine {
		final List<String> m_calls = new ArrayList<>();
		/**
		 * This is the answer imageExists gives. It is false by default, which makes ImageHandler
		 * pull the image.
		 */
		boolean m_exists;
		boolean m_failExport;
		boolean m_failPull;

		@Override
		public boolean imageExists(String imageName) {
			m_calls.add("imageExists " + imageName);
			return m_exists;
		}

		@Override
		public void loadImage(File archive) {
			m_calls.add("loadImage");
		}

		@Override
		public void pullImage(String imageName) throws AppScanException {
			m_calls.add("pullImage " + imageName);
			if (m_failPull) {
				throw new AppScanException("pull failed");
			}
		}

		@Override
		public void removeImage(String imageName) {
			m_calls.add("removeImage " + imageName);
		}

		@Override
		public void createContainer(String imageName, String containerName) {
			m_calls.add("createContainer " + imageName);
		}

		@Override
		public void exportContainer(File archive, String containerName) throws AppScanException {
			m_calls.add("exportContainer");
			if (m_failExport) {
				throw new AppScanException("export failed");
			}
		}

		@Override
		public void removeContainer(String containerName) {
			m_calls.add("removeContainer");
		}
	}
}
