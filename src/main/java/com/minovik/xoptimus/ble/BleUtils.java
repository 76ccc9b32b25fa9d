/*
 * Checks whether Windows reports a working Bluetooth enumerator and builds the per-cycle control
 * result for a compressor unit. BluetoothDataSend routes by device type: type "2" goes through
 * BleCommunication.BleControl, which runs a bundled helper executable, and any other type gets a
 * small JSON command sent by BluetoothCommunication.sendData. For that second path the outcome
 * comes back through SharedProperty, where sendData stores "1" or "0" under "bleConnection" and
 * this class reads it right after the call.
 */
package com.minovik.xoptimus.ble;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.minovik.xoptimus.helper.NotificationManager;
import com.minovik.xoptimus.helper.SharedProperty;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BleUtils {

    public static void main(String[] args) {
    }

    private static final Logger logger = LoggerFactory.getLogger(BleUtils.class);
    private static final ObjectMapper mapper = new ObjectMapper();

    public static void winBluetoothCheck() {
        try {
            // The PowerShell filter prints the enumerator only when its status is OK, so any first
            // output line counts as Bluetooth on and no output as off.
            String bluetoothCheck = "\"Get-PnpDevice -Class Bluetooth | Where-Object { $_.Status -eq 'OK' -and $_.FriendlyName -ne $null -and $_.FriendlyName -eq 'Microsoft Bluetooth Enumerator'}\"";
            // The full-path variant is tried only when launching plain powershell.exe throws; an
            // empty result from the first command does not trigger it.
            String cmd1 = "C:\\Windows\\System32\\WindowsPowerShell\\v1.0\\powershell.exe -Command " + bluetoothCheck;
            String cmd = "powershell.exe -Command " + bluetoothCheck;
            System.out.println(cmd1);
            try {
                Process process = Runtime.getRuntime().exec(cmd);
                // The output is read after the process exits; only whether the first line is null
                // decides if the user is notified.
                process.waitFor();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                String line = reader.readLine();
                process.destroy();
                if (line != null) {
                    logger.info("Bluetooth Enabled: " + line.trim());
                } else {
                    NotificationManager.bluetoothNotification();
                }
            } catch (Exception e) {
                logger.error("2:- " + e.toString());
                try {
                    Process process = Runtime.getRuntime().exec(cmd1);
                    process.waitFor();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                    String line = reader.readLine();
                    process.destroy();
                    System.out.println(line);
                    if (line != null) {
                        logger.info("Bluetooth Enabled: " + line.trim());
                    } else {
                        NotificationManager.bluetoothNotification();
                        System.out.println("Turn on bluetooth");
                    }
                } catch (Exception ex) {
                    logger.error("3:- " + ex.toString());
                }
            }
        } catch (Exception ex) {
            logger.error("3: " + ex.getMessage());
            System.out.println(ex.toString());
        }
    }

    /**
     * Sends at most one command per call and reports it in a node with write_status,
     * control_signal and signal_status. Unless bleMac is non-null, non-empty and not "-", nothing
     * is sent and the node echoes write_db with both signals at "-". Exceptions are logged and the
     * node still returns whatever was set before the failure.
     */
    public static ObjectNode BluetoothDataSend(String bleMac, String deviceType, int count, String control, String timeRem, boolean write_db) {
        String control_signal = "-";
        String signal_status = "-";
        try {
            if ((bleMac != null && !bleMac.isEmpty()) && (!"-".equals(bleMac))) {
                if (deviceType.equals("2")) {
                    logger.info("XOP-2");
                    boolean connected = false;
                    // Commands go out only on counts that are multiples of ten below 55: count 30
                    // passes both tests, 55 fails the modulo and 60 fails the bound.
                    if ((count % 10 == 0) && (count < 55)) {
                        logger.info("Turn " + control + " command");
                        write_db = true;
                        control_signal = control;
                        // A remaining time of "0" is passed as "-"; BleControl maps both to "100".
                        if (timeRem.equals("0")) {
                            connected = BleCommunication.BleControl(bleMac, control, "-");
                        } else {
                            connected = BleCommunication.BleControl(bleMac, control, timeRem);
                        }
                    }
                    // Stays "-" when the send was skipped or the helper never printed its success
                    // line.
                    if (connected) {
                        signal_status = "1";
                    }
                } else {
                    logger.info("XOP-1");
                    // The command holds mode 3, plus switch 0 for "off" or 1 for "on"; any other
                    // control value sends only the mode.
                    Map<String, Integer> bleJSON = new HashMap<>();
                    bleJSON.put("mode", 3);
                    if (control.equals("off")) {
                        bleJSON.put("switch", 0);
                    } else if (control.equals("on")) {
                        bleJSON.put("switch", 1);
                    }
                    if ((count % 10 == 0) && (count < 55)) {
                        logger.info("Turn " + control + " command");
                        write_db = true;
                        control_signal = control;
                        // Try to connect to bluetooth device with mac address
                        BluetoothCommunication.sendData(bleMac, mapper.writeValueAsString(bleJSON));
                        // sendData returns nothing, so this read must follow the call to reflect
                        // the status it just stored.
                        signal_status = SharedProperty.get("bleConnection");
                    }
                }
            }
        } catch (Exception e) {
            logger.error("1: " + e.getMessage());
        }
        ObjectNode output = mapper.createObjectNode();
        output.put("write_status", write_db);
        output.put("control_signal", control_signal);
        output.put("signal_status", signal_status);
        return output;
    }
}
