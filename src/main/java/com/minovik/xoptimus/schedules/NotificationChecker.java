/*
 * When the license status is "1" or "2" and the user is logged in, reads the Windows ToastEnabled
 * registry value through PowerShell. If the value is "0", it asks the user whether to open
 * enabling instructions in the browser. The full System32 path is tried only when the PATH-based
 * command throws. The logger is created for LicenseNotification, so entries appear under that
 * name.
 */
package com.minovik.xoptimus.schedules;

import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.ReferenceUtils;
import com.minovik.xoptimus.helper.SharedProperty;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationChecker extends TimerTask {
    private static final Logger logger = LoggerFactory.getLogger(LicenseNotification.class);
    public void run() {
        try {
            Map<String, String> item = new HashMap<>();
            item.put("type", "2");
            String ls = DatabaseUpdater.LicenseUpdate(ReferenceUtils.mapToJson(item));
            if ((ls.equals("1") || ls.equals("2")) && SharedProperty.get("logged").equals("1")) {
                checkNotification();
            }
        } catch (Exception e) {
            logger.error("1:- "+e.toString());
        }
    }

    private static void checkNotification(){
        try{
            // PowerShell command to get the notification setting
            String checkCmd = "Get-ItemPropertyValue -Path \"HKCU:\\Software\\Microsoft\\Windows\\CurrentVersion\\PushNotifications\" -Name \"ToastEnabled\"";
            // Kept for the fallback attempt only.
            String cmd1 = "C:\\Windows\\System32\\WindowsPowerShell\\v1.0\\powershell.exe -Command " + checkCmd;
            String cmd = "powershell.exe -Command " + checkCmd;
            try {
                // exec(String) splits on whitespace; no quoted argument here contains a space, so
                // each stays a single token.
                Process process = Runtime.getRuntime().exec(cmd);
                // Waits for PowerShell to exit before reading, and only the first output line is
                // used.
                process.waitFor();

                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = reader.readLine();
                process.destroy();

                // No output, for example when the value does not exist and PowerShell writes only
                // to stderr, leaves line null and nothing is shown.
                if (line != null) {
                    logger.info("Notifications Enabled: " + line.trim()); // 1 = ON, 0 = OFF
                    // Only an exact "0" triggers the prompt; any other value is taken as enabled.
                    if (line.trim().equals("0")) {
                        logger.info("Notifications Disabled");

                        showUserPrompt(); // Ask user to enable
                    }
                }
            } catch (Exception e) {
                // The fallback runs only when starting or waiting on the first process throws, not
                // when it returns no output.
                logger.error("2:- "+e.toString());
                try {
                    Process process = Runtime.getRuntime().exec(cmd1);
                    process.waitFor();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line = reader.readLine();
                    process.destroy();

                    if (line != null) {
                        logger.info("Notifications Enabled: " + line.trim()); // 1 = ON, 0 = OFF

                        if (line.trim().equals("0")) {
                            logger.info("Notifications Disabled");

                            showUserPrompt(); // Ask user to enable
                        }
                    }
                } catch (Exception e1) {
                    logger.error("3:- "+e1.toString());
                }
            }
        }catch (Exception e){
            logger.error("4:- "+e.toString());
        }

    }
    /**
     * Shows a modal dialog with no parent, which holds the calling scheduler thread until the user
     * answers. Only YES opens the browser. If Desktop browsing is unsupported, the inner catch
     * logs the error.
     */
    private static void showUserPrompt() {
        try {
            // Ask the user if they want to open the instructions
            int result = JOptionPane.showConfirmDialog(
                    null,
                    "Notifications are turned OFF.\nWould you like to open instructions to enable them?",
                    "Enable Notifications",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE
            );

            if (result == JOptionPane.YES_OPTION) {
                try {
                    // Open the instructions page in the browser
                    Desktop.getDesktop().browse(new URI("https://support.microsoft.com/en-us/windows/notifications-and-do-not-disturb-in-windows-feeca47f-0baf-5680-16f0-8801db1a8466#id0ebd=windows_11"));
                } catch (Exception e) {
                    logger.error("6:- "+e.toString());
                }
            }
        }catch (Exception e){
            logger.error("5:- "+e.toString());
        }
    }
}
