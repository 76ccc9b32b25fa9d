/*
 * Checks a version descriptor over HTTP and, if it reports a higher number than `currentVersion`,
 * replaces the installed app and restarts it. `main` sets the install folder from the running
 * jar's location. It then calls `checkForUpdate`, which parses the JSON, stops the running app and
 * calls `downloadAndInstallUpdate`. That method backs up `Xoptimus.jar`, downloads and extracts
 * the zip, adds a startup shortcut and launches `Launch.jar`, restoring the backup on failure.
 * Every path through the update ends in `System.exit`, so the process never outlives one check.
 */
package com.minovik.xoptimus;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.minovik.xoptimus.helper.SharedProperty;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.stream.Collectors;

import mslinks.ShellLink;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Updater {

	private final static Logger logger = LoggerFactory.getLogger(Updater.class);
	private static String path;
	private final static String fileName = "xoptimus";
	/**
	 * The system property `xoptimus.version.url` replaces this default.
	 */
	final static String readURL = System.getProperty("xoptimus.version.url", "http://static.vendor.example/xoptimus/windows/version.json");
	final static String readDEVURL = "http://static.vendor.example/xoptimus/windows/dev-version.json";
	private static String downloadURL = "http://static.vendor.example/xoptimus/windows/xoptimus.zip";
	private final static double currentVersion = 1.0;

	public static void main(String[] args) {
		try {
			// Resolves to the directory holding the running jar or classes; the update is
			// extracted into it.
			path = new File(Updater.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
			MainApp.path = path;
			checkForUpdate(readURL);
		} catch (Exception e) {
			logger.error("Updater failed to start", e);
			System.exit(1);
		}
	}

	private static void checkForUpdate(String url) throws IOException {
		
		InputStream is = null;
		BufferedReader reader = null;
		// When set, the `finally` block exits with status 0 after closing the streams.
		boolean close = false;
		try {
			is = new URL(url).openStream();
			reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
			String json = reader.lines().collect(Collectors.joining());
			JsonNode node = new ObjectMapper().readTree(json);
			double newVersion = node.get("version").asDouble();

			JsonNode urlsNode = node.get("url");
			// Only the first array element is used. If it is missing, `downloadURL` keeps its
			// default and an update can still run with it.
			if (urlsNode != null && urlsNode.isArray() && urlsNode.size() > 0) {
				downloadURL = urlsNode.get(0).asText();
			} else {
				logger.error("No valid download URL found in JSON");
				close = true;
			}

			// The versions are compared as doubles: a value of 1.1 triggers the update, while 1.0
			// sets `close` and exits.
			if (newVersion > currentVersion) {
				logger.info("New version {} available", newVersion);
				stopAppIfRunning();
				downloadAndInstallUpdate(downloadURL);
			} else {
				logger.info("No update required.");
				close = true;
			}

		} catch (Exception e) {
			logger.warn("Failed to fetch from primary URL, trying alternate", e);
			close = true;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					logger.warn("Failed to close input stream", e);
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.warn("Failed to close reader", e);
				}
			}
			if(close) {
				System.exit(0);
			}
		}
	}

	private static void stopAppIfRunning() {
		
		// Writes `exit=1` through `SharedProperty` before the process kill.
		SharedProperty.put("exit", "1");
    	
        try {
            // Ends processes whose window title matches the filter; failing to start the command
            // is only logged.
            Runtime.getRuntime().exec("TASKKILL /FI \"WINDOWTITLE eq Xoptimus");
        } catch (IOException e) {
            logger.warn("Failed to stop running app", e);
        }
	}

	private static void downloadAndInstallUpdate(String url) throws IOException {
		logger.info("DOWNLOAD INSTALL");
		File zipFile = new File(path, "xoptimus.zip");
		File backupJar = new File(path, "Xoptimus_backup.jar");
		File mainJar = new File(path, "Xoptimus.jar");

		FileOutputStream out = null;
		BufferedInputStream in = null;
		// The backup is made before downloading so the catch block can put the old jar back.
		if (mainJar.exists()) {
			Files.copy(mainJar.toPath(), backupJar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}

		try {
			in = new BufferedInputStream(new URL(url).openStream());
			out = new FileOutputStream(zipFile);

			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}

			logger.info("Unzipping files");
			// The steps run in order: extract, create the shortcut, launch, then record status 1.
			// An exception at any step skips the rest.
			unzip(zipFile.getAbsolutePath(), path);
			logger.info("Auto start check");
			checkAutoStartPresent(path,"Startup.jar");
			logger.info("start app");
			startUpdatedApp();
			SharedProperty.put("updated_status", "1");	//good
		} catch (Exception e) {
			logger.error("Update failed, restoring backup...", e);
			// Restoring, setting status 0 with today's date and relaunching all happen only if the
			// backup exists.
			if (backupJar.exists()) {
				Files.copy(backupJar.toPath(), mainJar.toPath(), StandardCopyOption.REPLACE_EXISTING);
				Files.deleteIfExists(backupJar.toPath());
				logger.info("Backup restored.");
				SharedProperty.put("updated_status", "0");	//error
				SharedProperty.put("update_date", LocalDate.now().toString());	//error
				startUpdatedApp();
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					logger.warn("Failed to close output stream", e);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.warn("Failed to close input stream", e);
				}
			}
			// This runs on success and on failure, so the backup and zip are removed and the
			// process exits either way.
			Files.deleteIfExists(backupJar.toPath());
			Files.deleteIfExists(zipFile.toPath());
			System.exit(0);
		}
	}
	private static void unzip(String zipPath, String destDir) throws ZipException {
		try {
			ZipFile zipFile = new ZipFile(zipPath);
			// A password is applied only when the archive reports encryption.
			if (zipFile.isEncrypted()) {
				zipFile.setPassword("password".toCharArray());
			}
			zipFile.extractAll(destDir);
		} catch (ZipException e) {
			logger.error("Unzipping failed", e);
			throw e;
		}
	}


	private static void startUpdatedApp() {
		try {
			// The new process is started without waiting, so it keeps running after this updater
			// exits.
			ProcessBuilder pb = new ProcessBuilder("java", "-jar", path + File.separator + "Launch.jar");
			pb.start();
			logger.info("Started updated application.");
		} catch (IOException e) {
			logger.error("Failed to start updated JAR", e);
		}
	}

	public static void checkAutoStartPresent(String path,String fileName) {

	    // The shortcut goes in the current user's Windows Startup folder. For example, `fileName`
	    // "Startup.jar" gives `...\Startup\Startup.jar.lnk`.
	    String STARTUP_PATH = "\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs\\Startup";
	    String filePath = System.getProperty("user.home")+ STARTUP_PATH + "\\" +fileName +".lnk";
	    System.out.println(filePath);

	    File sPath = new File(filePath);

	    try {
	        String StartJarPath=path + File.separator + fileName;
	        // The shortcut points to the given file inside `path`; any failure is only printed and
	        // does not stop the update.
	        ShellLink.createLink(StartJarPath, sPath.getAbsolutePath());
	    }catch (Exception e){
	        System.out.println(e);
	        System.out.println("shortcut creation failed");
	    }

	}

}
