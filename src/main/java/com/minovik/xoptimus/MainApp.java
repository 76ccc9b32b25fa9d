/*
 * Runs the battery-charge manager. The program starts on a background thread and takes a
 * single-instance file lock. It prepares the database, defaults and screen, then loops every 1.5
 * seconds. Each pass reads the battery level and AC line state, refreshes the dashboard widgets,
 * and checks license and charge limits. It may send an on/off command over Bluetooth and notify
 * the user. It records a battery row when the percentage changes or after 30 passes. UI state is
 * shared with other classes only through SharedProperty keys such as "ui", "ux", "ble", "exit" and
 * "logged".
 */
package com.minovik.xoptimus;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.minovik.xoptimus.api.ApiHelper;
import com.minovik.xoptimus.ble.BleUtils;
import com.minovik.xoptimus.database.DatabaseGenerate;
import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.Constants;
import com.minovik.xoptimus.helper.NotificationManager;
import com.minovik.xoptimus.helper.ReferenceUtils;
import com.minovik.xoptimus.helper.SharedProperty;
import com.minovik.xoptimus.helper.SystemDetails;
import com.minovik.xoptimus.helper.SystemTrayManager;
import com.minovik.xoptimus.schedules.SchedulerFunction;
import com.minovik.xoptimus.ui.Dashboard;
import com.minovik.xoptimus.ui.Login;
import com.minovik.xoptimus.ui.UiUtils;

import java.awt.Image;
import java.io.File;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainApp {

	private static final Logger log = LoggerFactory.getLogger(MainApp.class);
	/**
	 * Holds "-" until the first Bluetooth send, when it is loaded from the stored details of value
	 * "3" and then reused for later sends.
	 */
	private static String BLUETOOTH_ID = "-";
	/**
	 * Set once at startup to the absolute directory that holds the code source location.
	 */
	public static String path;
	private static FileLock lock;
	private static final ObjectMapper objectMapper = new ObjectMapper();
	
	/**
	 * The monitor thread is not a daemon, so the JVM stays alive after main returns, running the
	 * endless loop in startAndMonitor.
	 */
	public static void main(String[] args) {
		Runnable r = new Runnable() {
			public void run() {
				startAndMonitor();
			}
		};
		new Thread(r).start();
	}

	/**
	 * Never returns normally; the process ends only through System.exit, when the lock is already
	 * held or the "exit" property becomes "1".
	 */
	protected static void startAndMonitor() {
		//The main Start
		String jarPath = URI.create(Constants.class.getProtectionDomain().getCodeSource()
				.getLocation().toString()).getPath();
		File jarFile = new File(jarPath);
		path=jarFile.getParentFile().getAbsolutePath();
		String userHome = System.getProperty("user.home");
        File file = new File(userHome, "my.lock");
        try {
            FileChannel fc = FileChannel.open(file.toPath(), StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE);
            // The lock stays held for the whole life of the process because it is kept in a static
            // field, and it keeps its channel, so neither is collected and closed. A null result means
            // another process already holds the lock on the same file in the user's home directory,
            // so this one exits.
            lock = fc.tryLock();
            if (lock == null) {
            	log.info("Xoptimus is already running");
                System.exit(0);
            }
        } catch (Exception e) {
        	log.error("1:- "+e.toString());
            // A failure to open or lock the file stops this thread instead of running without the
            // single-instance guard.
            throw new Error(e);
        }
        // The database is generated before any DatabaseUpdater call below uses it.
        DatabaseGenerate.main(null);	
		try {
			SharedProperty.put("version", Constants.APP_VERSION);
			// Each start resets "ble" to "0", so the unprotected icon shows, and "exit" to "0", so
			// the loop keeps running.
			SharedProperty.put("ble","0");
			SharedProperty.put("exit","0");
			Map<String,String> item = new HashMap<String,String>();
			item.put("value", "4");
			// Value "4" asks for the stored mode details; when the charger mode reads as "null",
			// defaults of 80 and 40 percent with mode 3 are saved.
			String modeDetails=DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item));
			if(modeDetails != "error" && modeDetails != "-") {
				JsonNode modeJson = objectMapper.readTree(modeDetails);
				if(modeJson == null || modeJson.get("charger_mode").asText().equals("null")) {
					Map<String,Integer> modeObj=new HashMap<String,Integer>();
					modeObj.put("high_limit", 80);
					modeObj.put("low_limit", 40);
					modeObj.put("charger_mode", 3);
					DatabaseUpdater.SetModes(objectMapper.writeValueAsString(modeObj));
				} 
			}
			// When "ui" is unset, the stored "ux" picks the screen: "1" opens the dashboard, while
			// unset or "2" opens login. When "ui" is already set, the cloud sync decides instead.
			String ui = SharedProperty.get("ui");
			if(ui == null){
				ui="1";
				SharedProperty.put("ui", "1");
				String ux = SharedProperty.get("ux");
				if(ux == null) {
					SharedProperty.put("ux", "2");
					Login.main(null);
				} else if(ux.equals("1")){
					Dashboard.main(null);
				} else if(ux.equals("2")){
					Login.main(null);
				}
			} else {
					// A failed request or unparsable reply falls into the catch below, which
					// repeats the "ux"-based screen choice.
					String resp = ApiHelper.UserDataSyncMainApi();
					JsonNode jsonObject1 = objectMapper.readTree(resp);
					if (jsonObject1.get("status").asText().equals("Success")) {
						DatabaseUpdater.UpdateFromCloud(jsonObject1.get("Data").asText());
						SharedProperty.put("ux", "1");
						Dashboard.main(null);
					} else {
						SharedProperty.put("ux", "2");
						Login.main(null);
					} 
			}
		} catch(Exception e) {
			log.error("2:- "+e.toString());
			String ui = SharedProperty.get("ui");
			if(ui == null){
				ui="1";
				SharedProperty.put("ui", "1");
			} 
			// The fallback opens a screen only when "ui" is "1", which the lines just above ensure
			// when it was unset.
			if(ui.equals("1")) {
				String ux = SharedProperty.get("ux");
				if(ux == null) {
					SharedProperty.put("ux", "2");
					Login.main(null);
				} else if(ux.equals("1")){
					Dashboard.main(null);
				} else if(ux.equals("2")){
					Login.main(null);
				}
			}
		}
		// The tray icon and scheduler start after the screen choice, whichever branch ran.
		SystemTrayManager.main("Xoptimus is running..");
		SchedulerFunction.main(null);
		NotificationManager wn = new NotificationManager();
		// BatteryPercentChange is the last recorded percentage, and dataWrite counts passes since
		// the last row. ble_count counts passes while a reminder cycle is active.
		int BatteryPercentChange=0;
		int dataWrite=0;
		int BatteryPercentage;
		boolean write_db=false;
		int ChargerStatus=0;
		int high_limit=80,low_limit=40;
		String charger_mode = "-";
		String xopType = "-";
		String batteryLineStatus;
		int ble_count = 0;
		boolean inc_ble_count = false;
		while(true) {
			String ui = SharedProperty.get("ui");
			if(ui.equals("1")){
				String ux = SharedProperty.get("ux");
				if(ux.equals("1")){
					try {
						// Refreshes the version label on every pass while the dashboard is the
						// current screen.
						Dashboard.version.setText("Version: v "+SharedProperty.get("version").toString());
					} catch(Exception e) {
						log.error("3:- "+e.toString());
					}
				}
			}
			try {
				String exit = SharedProperty.get("exit");
				if(exit.equals("1")) {
					System.exit(0);
				}
			} catch(Exception e) {
				log.error("4:- "+e.toString());
			}
			// Per-pass defaults: if battery reading fails, BatteryPercentage stays 0 and the
			// control fields stay "-" and "0" for the row written below.
			String control_signal="-",signal_status = "0";
			String batteryLife = "0";
			BatteryPercentage=0;
			batteryLineStatus="-";
			JsonNode systemData = null;
			try {
				String	batteryData = SystemDetails.batteryStatus();
				systemData = objectMapper.readTree(SystemDetails.batteryData());
				if(batteryData != "error") {
					JsonNode jsonObject = objectMapper.readTree(batteryData);
					batteryLife = jsonObject.get("Battery Life").asText();
					batteryLineStatus = jsonObject.get("ACLineStatus").asText();
				}
				
				try {
					// A non-numeric battery life, as when no battery is present, leaves the
					// percentage at 0.
					BatteryPercentage = Integer.parseInt(batteryLife);
				} catch (NumberFormatException e) {
					log.error("5:- "+e.toString());
					log.info("Battery is not working/battery not present");
				}
				try {
					if(batteryLineStatus.equals("Online")) {
						ChargerStatus=1;
					} else {
						ChargerStatus=0;
					}
					UiUtils.setChargeStatus(BatteryPercentChange, ChargerStatus);
				} catch(Exception e) {
					log.error("5:- "+e.toString());
					log.info("Battery is not working/battery not present");
				}
				// Example: after a write, dataWrite is 0 then 1 at the loop end. An unchanged
				// percentage forces a write when it reaches 30, 29 passes (about 43 seconds)
				// later. The first pass always writes, since 0 % 30 == 0.
				if(BatteryPercentage!=BatteryPercentChange || dataWrite%30==0) {
					write_db=true;
					BatteryPercentChange=BatteryPercentage;
				}
			} catch(Exception e) {
				log.error("6:- "+e.toString());
			}
			//UI BOTTOM PERCENTAGE UPDATE 
			try {
				if(SharedProperty.get("ux").equals("1")) {
					Dashboard.progress.setValue(BatteryPercentChange);
					// "ble" equal to "1" shows the protect_1 icon; any other value shows the plain
					// protect icon.
					if(SharedProperty.get("ble").equals("1")) {
						Image BleiconLogo = new ImageIcon(Dashboard.class.getClassLoader().getResource("protect_1.png")).getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH);
				        ImageIcon bleicon1 = new ImageIcon(BleiconLogo);
						Dashboard.BleStatusIcon.setIcon(bleicon1);
					} else {
						Image BleiconLogo = new ImageIcon(Dashboard.class.getClassLoader().getResource("protect.png")).getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH);
				        ImageIcon bleicon1 = new ImageIcon(BleiconLogo);
						Dashboard.BleStatusIcon.setIcon(bleicon1);
					}
				}
			} catch(Exception e) {
				log.error("7:- "+e.toString());
			}
			//CHECK LICENSE AND CHARGE LIMITS
			try {
				Map<String,String> item = new HashMap<String,String>();
				item.put("type", "2");
				// Type "2" returns the license state. "1" or "2" with a logged-in user enables
				// limit handling, and only "2" also sends Bluetooth commands. Otherwise all
				// notifications are removed.
				String licenseStatus = DatabaseUpdater.LicenseUpdate(ReferenceUtils.mapToJson(item));
				if((licenseStatus.equals("1") || licenseStatus.equals("2")) && SharedProperty.get("logged").equals("1")) {
					try {
						Map<String,String> item1 = new HashMap<String,String>();
						item1.put("value", "4");
						try {
							String modeString=DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item1));
							JsonNode modeObject = objectMapper.readTree(modeString);
							// On any failure here, the limits from the previous pass stay in
							// force, starting at 80 and 40.
							if(modeObject.get("low_limit").asText() !=null && modeObject.get("high_limit").asText() != null) {
								low_limit=modeObject.get("low_limit").asInt();
								high_limit = modeObject.get("high_limit").asInt();
								charger_mode = modeObject.get("charger_mode").asText();
							}
						} catch (Exception e) {
							log.error("8:- "+e.toString());
						} 
						// Example: with a high limit of 80, a reading of 82 while on AC sends
						// "off" and reminds the user to unplug. Readings between the limits send
						// nothing.
						if(BatteryPercentage >= high_limit) {
							if(ChargerStatus == 1) {
								try {
									if(licenseStatus.equals("2")) {
										if(BLUETOOTH_ID == "-") {
											Map<String,String> item2 = new HashMap<String,String>();
											item2.put("value", "3");
											String commDetails=DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item2));
											JsonNode commJson = objectMapper.readTree(commDetails);
											BLUETOOTH_ID = commJson.get("ble_id").asText();
											xopType = commJson.get("version").asText();
										}
										// The device reply replaces write_db, so the Bluetooth
										// side decides whether this pass still records a row.
										ObjectNode bleResponse = BleUtils.BluetoothDataSend(BLUETOOTH_ID,xopType,ble_count,"off","0",write_db);
										write_db=bleResponse.get("write_status").asBoolean();
										control_signal = bleResponse.get("control_signal").asText();
										signal_status = bleResponse.get("signal_status").asText();
									}
								} catch (Exception e) {
									log.error("9:- "+e.toString());
								} 
								// ble_count starts at 0, so the first reminder is immediate. Reset
								// to 1 and then incremented each pass, it reaches 300 again 299
								// passes later, about 7.5 minutes at 1.5 seconds each.
								if(ble_count % 300 == 0) {
									wn.NotifyUser("Please disconnect from Charger", true, false);
									ble_count = 1;
									inc_ble_count = true;
								}
							}
							else {
								// The charger already matches the needed state, so reminders are
								// cleared and counting stops; the next breach notifies on its
								// first pass.
								NotificationManager.removeNotifications(false);
								ble_count = 0;
								inc_ble_count = false;
							}
						}
						else if(BatteryPercentage <= low_limit) {
							if(ChargerStatus == 0) {
								try {
									if(licenseStatus.equals("2")) {
										if(BLUETOOTH_ID == "-") {
											Map<String,String> item3 = new HashMap<String,String>();
											item3.put("value", "3");
											String commDetails=DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item3));
											JsonNode commJson = objectMapper.readTree(commDetails);
											BLUETOOTH_ID = commJson.get("ble_id").asText();
											xopType = commJson.get("version").asText();
										}
										// Estimated minutes to charge from the recorded percentage
										// are sent as text with the "on" command.
										int remTime = DatabaseUpdater.chargeTimeMinutes(BatteryPercentChange);
										ObjectNode bleResponse = BleUtils.BluetoothDataSend(BLUETOOTH_ID,xopType,ble_count,"on",String.valueOf(remTime),write_db);
										write_db=bleResponse.get("write_status").asBoolean();
										control_signal = bleResponse.get("control_signal").asText();
										signal_status = bleResponse.get("signal_status").asText();
									}
								} catch (Exception e) {
									log.error("10:- "+e.toString());
								} 
								if(ble_count % 300 == 0) {
									wn.NotifyUser("Please Connect to Charger", true, false);
									ble_count = 1;
									inc_ble_count = true;
								}
							} else {
								NotificationManager.removeNotifications(false);
								ble_count = 0;
								inc_ble_count = false;
							}
						}
						// Runs after either branch, so the count also advances on passes where the
						// battery sits between the limits.
						if(inc_ble_count){
							ble_count++;
						}
					} catch (Exception e) {
						log.error("11:- "+e.toString());
					} 
				} else {
					NotificationManager.removeNotifications(true);
				}
			} catch(Exception e) {
				log.error("12:- "+e.toString());
			}
			//WRITE DATA TO THE DATABASE ON A BATTERY PERCENTAGE CHANGE OR EVERY 30 ITERATIONS
			try {
				// Without systemData, no row is written and dataWrite is not reset, but write_db
				// is still cleared. Missing fields are stored as "0".
				if(write_db==true) {
					Map<String,Object> values = new HashMap<String,Object>();
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String timeStamp = sdf.format(date);
					if (systemData != null) {
						values.put("Battery_percentage", BatteryPercentChange);
						values.put("Charging_status", ChargerStatus);
						values.put("Battery_temperature", systemData.has("temperature") ? systemData.get("temperature") : "0");
						values.put("Battery_voltage", systemData.has("voltage") ? systemData.get("voltage") : "0");
						values.put("Battery_current", systemData.has("amperage") ? systemData.get("amperage") : "0");
						values.put("Computed_capacity", systemData.has("maxCapacity") ? systemData.get("maxCapacity") : "0");
						values.put("Battery_health", systemData.has("batteryHealth") ? systemData.get("batteryHealth") : "0");
						values.put("Charge_count", systemData.has("cycleCount") ? systemData.get("cycleCount") : "0");
						values.put("Battery_chemistry", systemData.has("chemistry") ? systemData.get("chemistry") : "0");
						values.put("version", Constants.APP_VERSION);
						values.put("MAC_address", SystemDetails.getMacAddress());
						values.put("Time", timeStamp);
						values.put("charger_mode", charger_mode);
						values.put("high_limit", high_limit);
						values.put("low_limit", low_limit);
						// These stay "-" and "0" unless a Bluetooth command was sent on this pass.
						values.put("control_signal", control_signal);
						values.put("control_status", signal_status);
						DatabaseUpdater.insertTrnData(ReferenceUtils.mapObjToJson(values));
						dataWrite=0;
					}
					write_db=false;
				}
				dataWrite++;
			} catch(Exception e) {
				log.error("13:- "+e.toString());
			}
			try {
				// This pause sets the pace for every pass count above; an interruption is only
				// logged and the loop goes on.
				TimeUnit.MILLISECONDS.sleep(1500);
			} catch (InterruptedException e) {
				log.error("14:- "+e.toString());
			}
		}
	}
}
