/*
 * Sets up the local SQLite store in the application directory. main creates the directory.
 * createNewDatabase then creates the database file if it is absent. createTables creates
 * charger_params and Trn_data and adds further columns, and DatabaseUpdater takes over last. The
 * static url is the shared state: createNewDatabase sets it and createTables connects through it,
 * so they must run in that order. Exceptions are caught and logged rather than passed to the
 * caller.
 */
package com.minovik.xoptimus.database;

import com.minovik.xoptimus.MainApp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseGenerate {
	
	private static final Logger logger = LoggerFactory.getLogger(DatabaseGenerate.class);
	/**
	 * Copied from MainApp.path when this class is first initialized, so a later change to
	 * MainApp.path is not seen here.
	 */
	static String path = MainApp.path;
	static Connection conn;
	/**
	 * Null until createNewDatabase runs. If createTables runs first, getConnection rejects the
	 * null url with an SQLException, which is logged as 3.
	 */
	static String url=null;

    /**
     * Column names for charger_params. CH_MAX_CAPACITY, CH_CHARGER_MODE, CH_HIGH_LIMIT and
     * CH_LOW_LIMIT are also reused as columns of Trn_data.
     */
    public static final String TABLE_NAME_1 = "charger_params";
    // Table columns
    public static final String CH_ID = "id";
    public static final String CH_TERMS = "terms";
    public static final String CH_HIGH_LIMIT = "high_limit";
    public static final String CH_LOW_LIMIT= "low_limit";
    public static final String CH_CLOUD_LOW_LIMIT= "cloud_low_limit";
    public static final String CH_CLOUD_HIGH_LIMIT= "cloud_high_limit";
    public static final String CH_BLE_MAC = "ble_id";
    public static final String CH_BLE_NAME = "ble_name";
    public static final String CH_WIFI_MAC = "wifi_mac";
    public static final String CH_AUTH_TOKEN = "auth_token";
    public static final String CH_USER_KEY = "user_key";
    public static final String CH_PARAM3 = "param3";
    public static final String CH_PARAM4 = "param4";
    public static final String CH_MINUTES = "minutes";    
    public static final String CH_DISCHARGE_TIME = "discharge_time";    
    public static final String CH_PERCENTAGE = "percentage";
    public static final String CH_PARAM1 = "param1";
    public static final String CH_PARAM2 = "param2";
    public static final String CH_PARAM5 = "param5";
    public static final String CH_TEMPERATURE= "temperature";
    public static final String CH_CHARGE_RATE= "charge_rate";
    public static final String CH_DISCHARGE_RATE= "discharge_rate";
    public static final String CH_CLIENT_TOKEN= "client_token";
    public static final String CH_HEALTH = "health";
    public static final String CH_CHARGER_MODE = "charger_mode";
    public static final String CH_CHEMISTRY = "Battery_chemistry";
    public static final String CH_DESIGN_CAPACITY = "Battery_capacity";
    public static final String CH_MAX_CAPACITY = "Computed_capacity";
    public static final String CH_BRAND = "Brand";
    public static final String CH_MANUFACTURER = "Manufacturer";
    public static final String CH_MODEL = "Model";
    public static final String CH_VERSION = "version";
    public static final String CH_USERNAME = "Username";
    public static final String CH_PASSWORD = "Password";
    public static final String CH_REMEMBER_ME = "Remember_me";
    /**
     * Absent from the CREATE statement; this column only comes into being through the fourth ALTER
     * in createTables, with '-' as its default.
     */
    public static final String CH_OLD_VERSION = "Android_version";
    
    
    public static final String TABLE_NAME_2 = "Trn_data";
    
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PERCENTAGE= "Battery_percentage";
    public static final String COLUMN_TEMPERATURE= "Battery_temperature";
    public static final String COLUMN_VOLTAGE= "Battery_voltage";
    public static final String COLUMN_HEALTH= "Battery_health";
    public static final String COLUMN_STATUS= "Charging_status";   
    public static final String COLUMN_CURRENT= "Battery_current";
    public static final String COLUMN_CHARGE_COUNT= "Charge_count";
    public static final String COLUMN_MAC= "MAC_address";
    public static final String COLUMN_VERSION= "version";
    public static final String COLUMN_TIME = "Time";
    
    /**
     * Not in the Trn_data CREATE statement; createTables adds both of these through ALTER TABLE
     * with default '-'.
     */
    public static final String COLUMN_CONTROL_SIGNAL = "control_signal";
    public static final String COLUMN_CONTROL_STATUS = "control_status";

	/**
	 * url is assigned before the existence check, so createTables gets a valid url on every run,
	 * including when the file is already there. Only the file creation itself is skipped when the
	 * file exists.
	 */
	public static void createNewDatabase() {
		String dbFile = path + File.separator + "database.db";
		url = "jdbc:sqlite:" + dbFile;
		Path pathDB = Paths.get(dbFile);
		if (Files.exists(pathDB)) {
			logger.info("Database already exists");
		} else {
			try {
				// Opening a connection is what makes the SQLite driver create the empty file; the
				// connection is then closed.
				Connection conn = DriverManager.getConnection(url);
				if (conn != null) {
					logger.info("Database has been created successfully");
					conn.close();
				}
			} catch (SQLException e) {
				logger.error("1:- " + e.toString());
			}
		}
	}

	/**
	 * Runs everything on one connection and one statement, both closed by try-with-resources. The
	 * CREATE statements go first because the ALTERs need both tables to exist.
	 */
	public static void createTables() {

		// The two limit columns are INTEGER here, while Trn_data declares the same names as TEXT;
		// every other value in this table is TEXT.
		String SQL_CREATE_ENTRIES_1 = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_1 + " (" 
				+ CH_ID + " INTEGER PRIMARY KEY," 
				+ CH_TERMS +  " TEXT,"
				+ CH_HIGH_LIMIT +  " INTEGER,"
				+ CH_BLE_MAC +  " TEXT," 
				+ CH_BLE_NAME +  " TEXT," 
				+ CH_WIFI_MAC+  " TEXT," 
				+ CH_AUTH_TOKEN+  " TEXT," 
				+ CH_USER_KEY+  " TEXT," 
				+ CH_PARAM1+  " TEXT,"
				+ CH_PARAM2+  " TEXT,"
				+ CH_PARAM3+  " TEXT,"
				+ CH_PARAM4+  " TEXT,"
				+ CH_PARAM5+  " TEXT,"
				+ CH_MINUTES+  " TEXT,"
				+ CH_CLIENT_TOKEN+  " TEXT,"
				+ CH_TEMPERATURE+  " TEXT,"
				+ CH_CHEMISTRY+  " TEXT,"
				+ CH_DISCHARGE_TIME+  " TEXT,"				
				+ CH_HEALTH+  " TEXT,"
				+ CH_MAX_CAPACITY+  " TEXT,"
				+ CH_BRAND+  " TEXT,"
				+ CH_MODEL+  " TEXT,"
				+ CH_VERSION+  " TEXT,"				
				+ CH_CLOUD_HIGH_LIMIT+  " TEXT,"
				+ CH_CLOUD_LOW_LIMIT+  " TEXT,"
				+ CH_CHARGE_RATE+  " TEXT,"
				+ CH_DISCHARGE_RATE+  " TEXT,"
				+ CH_PERCENTAGE+  " TEXT,"
				+ CH_CHARGER_MODE+  " TEXT,"
				+ CH_DESIGN_CAPACITY+  " TEXT,"
				+ CH_MANUFACTURER+  " TEXT,"
				+ CH_USERNAME+  " TEXT,"
				+ CH_PASSWORD+  " TEXT,"
				+ CH_REMEMBER_ME+  " TEXT,"
				+ CH_LOW_LIMIT + " INTEGER)";
		
		
		
		// When an insert leaves Time out, SQLite fills it with CURRENT_TIMESTAMP, UTC text in the
		// form YYYY-MM-DD HH:MM:SS.
		String SQL_CREATE_ENTRIES_2 = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME_2 + " (" 
				+ COLUMN_ID + " INTEGER PRIMARY KEY,"
				+ COLUMN_PERCENTAGE+  " TEXT," 
				+ COLUMN_TEMPERATURE+  " TEXT,"
				+ COLUMN_VOLTAGE+  " TEXT," 			
				+ COLUMN_HEALTH+  " TEXT," 				
				+ COLUMN_STATUS +  " TEXT,"  			
				+ COLUMN_CHARGE_COUNT+  " TEXT," 
				+ COLUMN_CURRENT+  " TEXT," 
				+ CH_MAX_CAPACITY+  " TEXT," 
				+ COLUMN_MAC+  " TEXT,"
				+ CH_CHARGER_MODE+  " TEXT,"
				+ CH_HIGH_LIMIT+  " TEXT,"
				+ CH_LOW_LIMIT+  " TEXT,"
				+ COLUMN_VERSION+  " TEXT,"
				+ COLUMN_TIME
				+ " DATETIME DEFAULT CURRENT_TIMESTAMP)";
		
		// Columns added after the first release; these fail harmlessly when already present
		String SQL_ALTER_ENTRY_1 = "ALTER TABLE "+ TABLE_NAME_2 + " ADD "+ COLUMN_CONTROL_SIGNAL +" TEXT DEFAULT '-';";
		String SQL_ALTER_ENTRY_2 = "ALTER TABLE "+ TABLE_NAME_2 + " ADD "+ COLUMN_CONTROL_STATUS+ " TEXT DEFAULT '-';";
		String SQL_ALTER_ENTRY_3 = "ALTER TABLE "+ TABLE_NAME_1 + " ADD "+ CH_VERSION +" TEXT DEFAULT '-';";
		String SQL_ALTER_ENTRY_4 = "ALTER TABLE "+ TABLE_NAME_1 + " ADD "+ CH_OLD_VERSION +" TEXT DEFAULT '-';";		


		try (Connection conn = DriverManager.getConnection(url);
				Statement stmt = conn.createStatement()) {
			stmt.execute(SQL_CREATE_ENTRIES_1);
			stmt.execute(SQL_CREATE_ENTRIES_2);
			// Each ALTER has its own try, so a failed one is logged and the later ALTERs still
			// run. On a freshly created charger_params the version ALTER always fails this way,
			// because the CREATE already includes version.
			try {
				stmt.execute(SQL_ALTER_ENTRY_1);
			}catch(Exception e) {
				logger.error("2-1:- " + e.toString()); 
			}
			try {
				stmt.execute(SQL_ALTER_ENTRY_2);
			}catch(Exception e) {
				logger.error("2-2:- " + e.toString()); 
			}
			try {
				stmt.execute(SQL_ALTER_ENTRY_3);
			}catch(Exception e) {
				logger.error("2-3:- " + e.toString()); 
			}
			try {
				stmt.execute(SQL_ALTER_ENTRY_4);
			}catch(Exception e) {
				logger.error("2-4:- " + e.toString()); 
			}
		} catch (SQLException e) {
			logger.error("3:- " + e.toString());
		}	
	}
	
	/**
	 * The directory must exist before SQLite can create the file inside it. createNewDatabase sets
	 * url for createTables, and DatabaseUpdater.Initialize runs only after the tables exist. Any
	 * exception, such as an IOException from createDirectories, skips the remaining steps and is
	 * logged as 4.
	 */
	public static void main(String[] args){

        try {
        	Path customDirPath = Paths.get(path);
			if (!Files.exists(customDirPath)) {
				// createDirectories also creates any missing parent directories.
				Files.createDirectories(customDirPath);
				logger.info("Directory created: {}", customDirPath);
			} else {
				logger.info("Directory already exists: {}", customDirPath);
			}
			
        	createNewDatabase();               
			createTables();
			DatabaseUpdater.Initialize();
		} catch (Exception e) { 
			logger.error("4:- " + e.toString()); 
		}
    }
		
}
