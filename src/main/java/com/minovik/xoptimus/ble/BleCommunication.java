package com.minovik.xoptimus.ble;

import com.minovik.xoptimus.helper.SharedProperty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs bundled native helpers for BLE work: each call copies an executable out of the classpath
 * into a temp file, runs it, and deletes the file afterwards.
 */
public class BleCommunication {

    public static void main(String[] args) {
    }

    // ========== Signal to xop-2 to control ==========
    private static final Logger logger = LoggerFactory.getLogger(BleCommunication.class);

    /**
     * Returns true only if the helper printed "Successfully connected" at least once; a missing
     * resource, an I/O error or an interrupt gives false.
     */
    public static boolean BleControl(String name, String condition, String minutes) {
        Process process = null;
        InputStream inputStream = null;
        Path tempFilePath = null;
        boolean status = false;
        try {
            logger.info("Control start: " + name + ", " + condition + ", " + minutes);
            // Load executable from resources (inner module)
            inputStream = BleCommunication.class.getResourceAsStream("/ble/xoptimus.exe");
            if (inputStream == null) {
                logger.error("1: Executable file not found");
                return status;
            }
            // Create a temporary file to hold the executable
            tempFilePath = Files.createTempFile("xoptimus_control", ".exe");  // Path object

            // Copy the executable from resources to the temporary file
            Files.copy(inputStream, tempFilePath, StandardCopyOption.REPLACE_EXISTING);
            tempFilePath.toFile().setExecutable(true);

            // Now, use the temporary file path to invoke the executable using command-line
            String timeValue = "-".equals(minutes) || "0".equals(minutes) ? "100" : minutes;

            // Prepare the command to execute
            ProcessBuilder processBuilder = new ProcessBuilder(String.valueOf(tempFilePath), name, condition, timeValue);

            // The helper receives name, condition and a time value as three separate arguments, in
            // that order, and no shell is involved.
            process = processBuilder.start();

            // Optionally read the output from the command line tool (if it produces any output)
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // The whole stdout is read before waitFor, so the helper cannot block on a full pipe;
            // this loop ends only when the helper closes its output.
            while ((line = reader.readLine()) != null) {
                if (line.contains("Successfully connected")) {
                    logger.info("Successfully connected to xop-2");
                    status = true;
                }
            }
            // Published before waitFor, so "ble" reflects the output even if the wait is then
            // interrupted; the method then returns false while the flag may read "1".
            SharedProperty.put("ble", status ? "1" : "0");
            // Wait for the process to finish execution
            process.waitFor();

        } catch (IOException | InterruptedException e) {
            logger.error("2: " + e.getMessage());
            // An interrupt is caught here and the thread's interrupt flag is not restored.
            return false;
        } finally {
            // Clean up the temporary file after use
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    logger.error("3: " + e.getMessage());
                }
            }
            // Ends the helper if it still runs and closes its pipes.
            if (process != null) {
                process.destroy();
            }

            // Deletion runs on every exit path, including the early return; a failed delete is
            // only logged and the temp file is left behind.
            if (tempFilePath != null) {
                try {
                    Files.deleteIfExists(tempFilePath);  // Delete the temporary file
                } catch (IOException e) {
                    logger.error("4: Cannot delete temp file at " + tempFilePath);
                }
            }
        }
        // The helper's exit code is never checked; only the text it printed decides the result.
        return status;
    }

    // ========== Signal to xop-2 to control ==========
    // ========== Scan BLE ==========

    public static HashMap<String, String> BleScan() {
        // Returns a map keyed by the first word of each matching device line and valued by the
        // second; empty on any failure.
        Process process = null;
        HashMap<String, String> map = new HashMap<>();
        InputStream inputStream = null;
        Path tempFilePath = null;
        try {
            // Load executable from resources (inner module)
            inputStream = BleCommunication.class.getResourceAsStream("/ble/scanner.exe");
            if (inputStream == null) {
                logger.error("5: Executable file not found");
                return map;
            }
            // Create a temporary file to hold the executable
            tempFilePath = Files.createTempFile("scan", ".exe");  // Path object

            // Copy the executable from resources to the temporary file
            Files.copy(inputStream, tempFilePath, StandardCopyOption.REPLACE_EXISTING);
            tempFilePath.toFile().setExecutable(true);
            // Now, use the temporary file path to invoke the executable using command-line

            // Prepare the command to execute
            ProcessBuilder processBuilder = new ProcessBuilder(String.valueOf(tempFilePath));

            process = processBuilder.start();

            // Read the output from the command line tool
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    // Only lines of the form "Found device: ..." or "Updated device: ..." are
                    // parsed; a later line for the same first word overwrites the earlier name.
                    if (line.startsWith("Found device") || line.startsWith("Updated device")) {
                        // Parse device information
                        String[] parts = line.split(": ", 2);  // Split at the first ": "
                        // A prefix without ": " after it yields one part and is skipped.
                        if (parts.length > 1) {
                            String deviceInfo = parts[1].trim();
                            // Extract UUID and name
                            if (deviceInfo.contains("HX")) {
                                String[] deviceParts = deviceInfo.split(" ");
                                if (deviceParts.length >= 2) {
                                    String uuid = deviceParts[0];
                                    String name = deviceParts[1];
                                    map.put(uuid, name);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A bad line is logged and skipped so the remaining output is still read.
                    logger.error("6: " + e.getMessage());
                }
            }

            // Wait for the process to finish execution
            process.waitFor();

        } catch (IOException | InterruptedException e) {
            // Returns whatever was collected before an I/O error or an interrupt, possibly a
            // partial map.
            logger.error("7: " + e.getMessage());
        } finally {
            // Clean up the temporary file after use
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    logger.error("8: " + e.getMessage());
                }
            }
            if (process != null) {
                process.destroy();
            }

            if (tempFilePath != null) {
                try {
                    Files.deleteIfExists(tempFilePath);  // Delete the temporary file
                } catch (IOException e) {
                    logger.error("9: Cannot delete temp file at " + tempFilePath);
                }
            }
        }
        return map;
    }

}
// ========== Scan BLE ==========
