/*
 * Checks the updater, the app's update check and the licence check against files served from a
 * local HttpServer. The updater runs in a separate JVM inside a new install folder that holds a
 * copy of the classes and an old Xoptimus.jar. The tests then read that folder's files and its
 * local.properties. The served zip carries a Launch.jar whose main class only writes a "launched"
 * file, which shows that it was started. All tests rewrite the one served version.json, so they
 * must not run at the same time.
 */
package com.minovik.xoptimus;

import static com.minovik.xoptimus.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.minovik.xoptimus.database.DatabaseGenerate;
import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.SharedProperty;
import com.minovik.xoptimus.schedules.LicenseChecker;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The update check and the updater (with files made for each try served from 127.0.0.1), and the licence check. */
class UpdaterTest {

	/**
	 * Folder whose files the server returns, by their URI path.
	 */
	static File served;
	static String base;

	/** The main class of the jars made here: it leaves a "launched" file where it was started. */
	public static class Launched {
		/**
		 * The path is relative, so the file is written to the working directory of the JVM that
		 * runs this class.
		 */
		public static void main(String[] args) throws IOException {
			Files.writeString(new File("launched").toPath(), "yes");
		}
	}

	@BeforeAll
	static void serve() throws Exception {
		served = Files.createTempDirectory(TARGET.toPath(), "served").toFile();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(served, exchange.getRequestURI().getPath());
			// A missing file gives a 404 with no body.
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			// -1 tells HttpServer there is no body to send.
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Built once for all tests. The Xoptimus.jar entry holds "new", which the tests compare
		// with the install folder's "old".
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(served, "xoptimus.zip")))) {
			zip.putNextEntry(new ZipEntry("Launch.jar"));
			zip.write(Files.readAllBytes(launcherJar().toPath()));
			zip.putNextEntry(new ZipEntry("Xoptimus.jar"));
			zip.write("new".getBytes());
		}
	}

	/**
	 * Builds a runnable jar from target/test-classes that holds only Launched, with Launched as
	 * Main-Class. Each call rewrites served/launcher.jar.
	 */
	static File launcherJar() throws IOException {
		File jar = new File(served, "launcher.jar");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Launched.class.getName());
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			// Launched is nested, so getName gives com.minovik.xoptimus.UpdaterTest$Launched. The
			// entry then becomes com/minovik/xoptimus/UpdaterTest$Launched.class, which matches
			// the compiled file name.
			String name = Launched.class.getName().replace('.', '/') + ".class";
			out.putNextEntry(new JarEntry(name));
			out.write(Files.readAllBytes(new File(TARGET, "test-classes/" + name).toPath()));
		}
		return jar;
	}

	/** Runs the updater from a folder holding its classes and an old Xoptimus.jar; gives that folder. */
	static File runUpdater(String versionJson) throws Exception {
		// Written before the updater starts, because the updater reads it through
		// xoptimus.version.url.
		Files.writeString(new File(served, "version.json").toPath(), versionJson);
		File folder = Files.createTempDirectory(TARGET.toPath(), "install").toFile();
		copyTree(new File(TARGET, "classes").toPath(), new File(folder, "classes").toPath());
		Files.writeString(new File(folder, "Xoptimus.jar").toPath(), "old");
		// Swaps target/classes on the class path for the folder's copy, so the updater runs from
		// the install folder.
		String classPath = System.getProperty("java.class.path").replace(new File(TARGET, "classes").getPath(), new File(folder, "classes").getPath());
		// Working directory, user.home and the version URL all point at this run's folder and the
		// local server. The tests expect Xoptimus.jar and local.properties in the working
		// directory.
		Process updater = new ProcessBuilder("java", "-Dxoptimus.version.url=" + base + "version.json",
				"-Duser.home=" + new File(folder, "home"), "-cp", classPath, "com.minovik.xoptimus.Updater")
				.directory(folder).redirectErrorStream(true).redirectOutput(new File(folder, "updater.log")).start();
		// Fails the test if the updater has not exited within 60 seconds.
		assertTrue(updater.waitFor(60, TimeUnit.SECONDS));
		return folder;
	}

	@Test
	void noNewerVersionExitsAndChangesNothing() throws Exception {
		// Version 1.0 is not newer, so the log must say so and the jar and properties must stay
		// untouched.
		File folder = runUpdater("{\"version\":1.0,\"url\":[\"" + base + "xoptimus.zip\"]}");
		assertTrue(read(new File(folder, "updater.log")).contains("No update required."));
		assertEquals("old", read(new File(folder, "Xoptimus.jar")));
		assertFalse(new File(folder, "local.properties").exists());
	}

	@Test
	void newerVersionStopsTheAppInstallsAndStartsLaunchJar() throws Exception {
		File folder = runUpdater("{\"version\":2.0,\"url\":[\"" + base + "xoptimus.zip\"]}");
		String props = read(new File(folder, "local.properties"));
		// exit=1 and updated_status=1 are expected in local.properties, and Xoptimus.jar is
		// expected to hold the zip entry's "new".
		assertTrue(props.contains("exit=1") && props.contains("updated_status=1"), props);
		assertEquals("new", read(new File(folder, "Xoptimus.jar")));
		await("Launch.jar to start", 30, () -> new File(folder, "launched").exists());
	}

	@Test
	void failedDownloadRestoresTheBackupAndRecordsTheDate() throws Exception {
		// Half of the zip's bytes makes an unreadable archive. missing.zip gives a 404. Both must
		// leave "old", set updated_status=0 with today's update_date, and remove the backup jar.
		byte[] zip = Files.readAllBytes(new File(served, "xoptimus.zip").toPath());
		Files.write(new File(served, "truncated.zip").toPath(), Arrays.copyOf(zip, zip.length / 2));
		for (String name : new String[] { "missing.zip", "truncated.zip" }) {
			File folder = runUpdater("{\"version\":2.0,\"url\":[\"" + base + name + "\"]}");
			String props = read(new File(folder, "local.properties"));
			assertTrue(props.contains("updated_status=0") && props.contains("update_date=" + LocalDate.now()), name + ": " + props);
			assertEquals("old", read(new File(folder, "Xoptimus.jar")));
			assertFalse(new File(folder, "Xoptimus_backup.jar").exists());
		}
	}

	@Test
	void appStartsUpdateJarForANewerVersion() throws Exception {
		// Version 9.0 with no download URLs: this test is about the app starting Update.jar from
		// its own folder, not about the download.
		Files.writeString(new File(served, "version.json").toPath(), "{\"version\":9.0,\"url\":[]}");
		// The folder name contains a space.
		File app = Files.createTempDirectory(TARGET.toPath(), "app folder").toFile();
		Files.copy(launcherJar().toPath(), new File(app, "Update.jar").toPath());
		battery(50, true);
		Process process = startApp(app, app, "-Dxoptimus.version.url=" + base + "version.json");
		try {
			// Launched writes into the working directory of the JVM that starts it, which here is
			// checked as this test JVM's own. The finally block deletes the file so later runs are
			// not fooled.
			await("Update.jar to start", 60, () -> new File("launched").exists());
		} finally {
			process.destroyForcibly();
			new File("launched").delete();
		}
	}

	@Test
	void licenceCheckerRollsBackAfterTwoDaysAndKeepsARefusedLicence() throws Exception {
		File dir = appFolder();
		cloud(dir);
		DatabaseGenerate.main(null);
		// The update was marked failed a day ago. The licence is type 1 and the user is logged in.
		SharedProperty.put("updated_status", "0");
		SharedProperty.put("update_date", LocalDate.now().minusDays(1).toString());
		SharedProperty.put("logged", "1");
		DatabaseUpdater.LicenseUpdate("{\"type\":\"1\",\"key\":\"KEY-9\"}");
		new LicenseChecker().run();
		// One day after the failed update the status stays "0".
		assertEquals("0", SharedProperty.get("updated_status"));
		// The cloud refuses every licence check, yet the test expects the stored licence to stay,
		// read back here as "1".
		assertEquals("1", DatabaseUpdater.LicenseUpdate("{\"type\":\"2\"}"));
		// With the date moved two days back, the checker is expected to set updated_status to "1".
		SharedProperty.put("update_date", LocalDate.now().minusDays(2).toString());
		new LicenseChecker().run();
		assertEquals("1", SharedProperty.get("updated_status"));
	}
}
