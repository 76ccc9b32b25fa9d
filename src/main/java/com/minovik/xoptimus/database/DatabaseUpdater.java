/*
 * Reads and writes one settings row (id 1) of the charger_params table and the rows of the
 * Trn_data table, in an SQLite file named database.db under MainApp.path. Each public method opens
 * its own connection through ConnectDB, runs one or a few statements and closes what it opened, so
 * calls share no connection state. Many methods take a JSON string parsed with the shared mapper
 * and branch on a "type" or "value" field. Most failures are logged and turned into a return value
 * such as "error" or "-" rather than thrown. Every charger_params update targets id=1, so
 * Initialize has to create that row before those updates can change anything.
 */
package com.minovik.xoptimus.database;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.minovik.xoptimus.MainApp;
import com.minovik.xoptimus.helper.ReferenceUtils;
import com.minovik.xoptimus.helper.SystemDetails;

import java.awt.HeadlessException;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseUpdater {
    /**
     * Copied from MainApp.path when this class is first initialized, and DbUrl is built from it at
     * the same moment, so a later change to MainApp.path does not move the database.
     */
    static String  path = MainApp.path ;
    public static final String DbUrl = "jdbc:sqlite:"+path+ File.separator+"database.db";
    public static String DbTable2 ="charger_params";

    /**
     * Shared by every method, both to parse incoming JSON strings and to serialize the JSON
     * results.
     */
    private static final ObjectMapper mapper = new ObjectMapper();
    private static final Logger logger = LoggerFactory.getLogger(DatabaseUpdater.class);

    /**
     * Opens a new connection on every call, and the caller owns it and must close it. If the
     * connection cannot be opened, the error is logged and null is returned instead of an
     * exception.
     */
    public static Connection ConnectDB(){
        try {
            return DriverManager.getConnection(DbUrl);
        } catch (SQLException e) {
            logger.error("1:- "+e.toString());
            return null;
        }
    }

    /**
     * Closes in the reverse order of opening: result set, then statement, then connection. Null
     * arguments are skipped, so callers pass null for anything they never opened. A SQLException
     * from an earlier close is logged and ends the block before the later closes run.
     */
    private static void closeResources(final ResultSet rs, final PreparedStatement st, final Connection conn) {
        try {
            if (rs != null) {
                rs.close();
            }
            if (st != null) {
                st.close();
            }if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            logger.error("2: "+e.toString());
        }
    }

    /**
     * Makes sure row id 1 exists, then fills it with hardware details. Because of OR IGNORE,
     * repeated calls leave an existing row and its stored settings unchanged.
     */
    public static void Initialize() {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            conn = ConnectDB();
            // Only the id is supplied. Every other column of a new row takes whatever the table
            // defines for it.
            String query = "insert or ignore into charger_params (id) values (1)";
            st = conn.prepareStatement(query);
            st.executeUpdate();
        } catch (SQLException | HeadlessException e) {
            logger.error("3:- "+e.toString());
        } finally {
            closeResources(rs, st, conn);
        }
        // Runs after the insert's connection has been closed, and still runs when the insert threw
        // one of the caught exceptions.
        InitializeValues();
    }

    /**
     * Collects system, battery and CPU details as JSON from SystemDetails, plus the MAC address
     * and UUID, and writes them all into row 1 with a single UPDATE. If any collection step
     * throws, nothing is written.
     */
    public static void InitializeValues() {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        String mac=null, brand=null, model=null, manufacturer=null,bat_chemistry=null,
                design_capacity=null, max_capacity=null, health=null, battery_model=null, cpu_id=null, cpu_detail=null, uuid=null;
        try{
            JsonNode jsonNode = mapper.readTree(SystemDetails.SystemInformation());
            // A missing key becomes "NA". A key that is present but holds JSON null becomes the
            // text "null", because asText on a null node returns that text.
            brand = jsonNode.has("manufacturer") ? jsonNode.get("manufacturer").asText() : "NA";
            model = jsonNode.has("model") ? jsonNode.get("model").asText() : "NA";
            // The same variable is reused for the battery JSON. From here, manufacturer means the
            // battery manufacturer, while brand above came from the system manufacturer.
            jsonNode = mapper.readTree(SystemDetails.batteryData());
            bat_chemistry = jsonNode.has("chemistry") ? jsonNode.get("chemistry").asText() : "NA";
            design_capacity = jsonNode.has("designCapacity") ? jsonNode.get("designCapacity").asText() : "NA";
            max_capacity = jsonNode.has("maxCapacity") ? jsonNode.get("maxCapacity").asText() : "NA";
            health = jsonNode.has("batteryHealth") ? jsonNode.get("batteryHealth").asText() : "NA";
            manufacturer = jsonNode.has("batteryManufacturer") ? jsonNode.get("batteryManufacturer").asText() : "NA";
            battery_model = jsonNode.has("batteryModel") ? jsonNode.get("batteryModel").asText() : "NA";
            jsonNode = mapper.readTree(SystemDetails.CPUInfo());
            cpu_id = jsonNode.has("cpuId") ? jsonNode.get("cpuId").asText() : "NA" ;
            cpu_detail = jsonNode.has("cpuName") ? jsonNode.get("cpuName").asText() : "NA";
            // These two values get no "NA" fallback, so whatever SystemDetails returns, including
            // null, is written.
            mac = SystemDetails.getMacAddress();
            uuid = SystemDetails.GetUUID();
        } catch (Exception e) {
            logger.error("4:- "+e.toString());
            return;
        }
        try {
            conn = ConnectDB();
            // Several columns hold values their names do not suggest. temperature stores the
            // battery model, discharge_time the CPU id, percentage the CPU name, param4 the UUID,
            // Battery_capacity the design capacity and Computed_capacity the maximum capacity.
            // GetDetails, GetTrnData and uuidFunction read these columns back under that same
            // mapping.
            String query = "update charger_params set wifi_mac= ?,Manufacturer= ?,Brand=?,Model=?"
                    + ",Battery_capacity=?,Computed_capacity=?,health=?,temperature=?,discharge_time=?"
                    + ",percentage=?,param4=?,Battery_chemistry=? where id=1";
            st = conn.prepareStatement(query);
            // Parameter indexes follow the placeholder order in the query. For example, index 8
            // fills temperature with the battery model, and index 11 fills param4 with the UUID.
            st.setString(1,mac);
            st.setString(2,manufacturer);
            st.setString(3,brand);
            st.setString(4,model);
            st.setString(5,design_capacity);
            st.setString(6,max_capacity);
            st.setString(7,health);
            st.setString(8,battery_model);
            st.setString(9,cpu_id);
            st.setString(10,cpu_detail);
            st.setString(11,uuid);
            st.setString(12,bat_chemistry);
            st.executeUpdate();
        } catch (Exception e) {
            logger.error("5:- "+e.toString());
        } finally {
            closeResources(rs, st, conn);
        }
    }

    /**
     * Expects JSON with the keys Username, Password and Remember_me, and stores each as text. If a
     * key is missing, get returns null and asText throws; the exception is caught and logged, and
     * nothing is written.
     */
    public static void SaveLogin(String value) {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = ConnectDB();
            JsonNode jsonObject = mapper.readTree(value);
            String query = "update charger_params set Username= ?,Password=?,Remember_me=?  where id=1";
            stmt = conn.prepareStatement(query);
            stmt.setString(1,jsonObject.get("Username").asText());
            stmt.setString(2,jsonObject.get("Password").asText());
            stmt.setString(3,jsonObject.get("Remember_me").asText());
            stmt.executeUpdate();
        } catch (Exception e) {
            logger.error("6:- "+e.toString());
        } finally {
            closeResources(null, stmt, conn);
        }
    }

    /**
     * auth_token and user_key come from the JSON. client_token comes from the separate clientId
     * argument, not from the JSON.
     */
    public static void UpdateAuth(String value,String clientId) {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = ConnectDB();
            JsonNode jsonObject = mapper.readTree(value);
            String query = "update charger_params set auth_token=?,client_token=?,user_key=? where id=1";
            stmt = conn.prepareStatement(query);
            stmt.setString(1,jsonObject.get("auth_token").asText());
            stmt.setString(2,clientId);
            stmt.setString(3,jsonObject.get("user_key").asText());
            stmt.executeUpdate();
        } catch (Exception e) {
            logger.error("7:- "+e.toString());
        } finally {
            closeResources(null, stmt, conn);
        }
    }

    /**
     * Besides the BLE id, name and version, this also sets terms to '2'. LicenseUpdate's check
     * branch reads that value: it reports "2" only when ble_id is also longer than three
     * characters.
     */
    public static void BleUpdate(String value) {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = ConnectDB();
            JsonNode jsonObject = mapper.readTree(value);
            String query = "update charger_params set ble_id=?,ble_name=?,terms='2',version=? where id=1";
            stmt = conn.prepareStatement(query);
            stmt.setString(1,jsonObject.get("ble_id").asText());
            stmt.setString(2, jsonObject.get("ble_name").asText());
            stmt.setString(3,jsonObject.get("version").asText());
            stmt.executeUpdate();
        } catch (Exception e) {
            logger.error("8:- "+e.toString());
        } finally {
            closeResources(null, stmt, conn);
        }
    }

    /**
     * asInt turns text that cannot be parsed into 0, so a non-numeric limit is stored as 0. A
     * missing key throws, which is caught, and the row is left unchanged.
     */
    public static void SetModes(String value) {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = ConnectDB();
            JsonNode jsonObject = mapper.readTree(value);
            String query = "update charger_params set high_limit=?,low_limit=?,charger_mode=? where id=1";
            stmt = conn.prepareStatement(query);
            stmt.setInt(1,jsonObject.get("high_limit").asInt());
            stmt.setInt(2,jsonObject.get("low_limit").asInt());
            stmt.setInt(3,jsonObject.get("charger_mode").asInt());
            stmt.executeUpdate();
        } catch (Exception e) {
            logger.error("9:- "+e.toString());
        } finally {
            closeResources(null, stmt, conn);
        }
    }

    /**
     * Stores cloud-supplied limits and rates, with end_percentage going to cloud_high_limit and
     * start_percentage to cloud_low_limit. Missing keys fall back to "80", "40" and "-". A rate of
     * "-" is what chargeTimeMinutes and remainingTimeCalculate treat as no rate, so they return 0
     * or "-".
     */
    public static void UpdateFromCloud(String value) {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = ConnectDB();
            JsonNode jsonObject = mapper.readTree(value);
            String query = "update charger_params set cloud_high_limit=?,cloud_low_limit=?,discharge_rate=?,charge_rate=? where id=1";
            stmt = conn.prepareStatement(query);
            stmt.setString(1,jsonObject.has("end_percentage") ? jsonObject.get("end_percentage").asText() : "80");
            stmt.setString(2, jsonObject.has("start_percentage") ? jsonObject.get("start_percentage").asText() : "40");
            stmt.setString(3,jsonObject.has("discharge_rate") ? jsonObject.get("discharge_rate").asText() : "-");
            stmt.setString(4,jsonObject.has("charge_rate") ?  jsonObject.get("charge_rate").asText() : "-");
            stmt.executeUpdate();
        } catch (Exception e) {
            logger.error("10:- "+e.toString());
        } finally {
            closeResources(null, stmt, conn);
        }
    }

    /**
     * Branches on the "type" field of the JSON. It returns "updated", "expired", the stored
     * license key, or a status of "1", "2" or "3" from the check branch. It returns "-" when
     * nothing matched and "error" when any exception occurs, including a missing "type" key.
     */
    public static String LicenseUpdate(String value) {
        String rets = "-";
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = ConnectDB();
            JsonNode jsonData = mapper.readTree(value);
            // type 1 for add
            // type 3 for expired
            // type 4 for get license
            // any other type for check

            value = jsonData.get("type").asText();
            // Adding a license stores the key in param3 and sets terms to "1", which the check
            // branch then reports as "1".
            if(value.equals("1")) {
                String license_key = jsonData.get("key").asText();
                String query = "update charger_params set terms=?,param3=? where id=1";
                stmt = conn.prepareStatement(query);
                stmt.setString(1,"1");
                stmt.setString(2, license_key);
                stmt.executeUpdate();
                rets = "updated";
            } else if(value.equals("3")) {
                String query = "update charger_params set terms='3' where id=1";
                stmt = conn.prepareStatement(query);
                stmt.executeUpdate();
                rets = "expired";
            } else if(value.equals("4")) {
                String query = "SELECT param3 FROM charger_params WHERE id=1";
                stmt = conn.prepareStatement(query);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    rets = rs.getString("param3");
                }
            } else {
                String query = "SELECT terms,ble_id FROM charger_params WHERE id=1";
                Statement st = conn.createStatement();
                rs = st.executeQuery(query);
                if (rs.next() && rs.getString("terms")!=null) {
                    if (rs.getString("terms").equals("1")) {
                        rets = "1";
                    } else if (rs.getString("terms").equals("2")) {
                        if (rs.getString("ble_id")!=null && rs.getString("ble_id").length() > 3) {
                            rets = "2";
                        } else {
                            rets = "3";
                        }
                    } else if (rs.getString("terms").equals("3")) {
                        rets = "3";
                    }
                }
            }
        } catch (Exception e) {
            logger.error("11:- "+e.toString());
            // The finally block still runs after this return, so the resources are closed.
            return "error";
        } finally {
            closeResources(rs, stmt, conn);
        }
        return rets;
    }

    /**
     * Estimates the minutes needed to charge from battery_percent up to the stored high_limit,
     * treating charge_rate as percentage points per hour. It returns 0 when battery_percent is
     * zero or less, when row 1 is missing, when the rate is null or "-", and on errors. The result
     * is negative when battery_percent is already above high_limit.
     */
    public static int chargeTimeMinutes(int battery_percent) {
        String c_rate = null;
        int high_limit = 80;
        float rem_time=0.0f;
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        if (battery_percent > 0) {
            try {
                conn = ConnectDB();
                String query = "SELECT charge_rate,high_limit FROM charger_params WHERE id = 1";
                st = conn.prepareStatement(query);
                rs = st.executeQuery();
                if (rs.next()) {
                    c_rate = rs.getString("charge_rate");
                    // high_limit is read as text and parsed here, replacing the default of 80.
                    high_limit = Integer.valueOf(rs.getString("high_limit"));
                } else {
                    // Returning inside try still runs the finally block, which closes the result
                    // set, statement and connection.
                    return 0;
                }
            } catch (SQLException | HeadlessException e) {
                logger.error("12:- "+e.toString());
                return 0;
            } finally {
                closeResources(rs, st, conn);
            }
            try {
                if (c_rate!=null && !c_rate.equals("-")) {
                    float floatc_rate = Float.valueOf(c_rate);
                    int rem_per = high_limit - battery_percent;
                    // The int count of points is divided by a float, so fractions are kept. For
                    // example, high_limit 80, battery 55 and rate "10" give 25 / 10 = 2.5 hours.
                    rem_time = rem_per / floatc_rate;
                    // Hours are converted to rounded minutes; the 2.5 hours above becomes 150.
                    return Math.round(rem_time*60);
                } else {
                    return 0;
                }
            } catch (Exception e) {
                logger.error("13:- "+e.toString());
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns the estimated minutes as a string. When charging_status is 1 it estimates time up to
     * the target at charge_rate; otherwise it estimates time down to 0 at discharge_rate. It
     * returns "-" when battery_percent is zero or less, when the needed rate is null, "-" or
     * blank, when the whole-hour estimate exceeds 50, on errors, and when row 1 is missing, since
     * both rates then stay null.
     */
    public static String remainingTimeCalculate(int battery_percent, int charging_status) {
        String d_rate = null;
        String c_rate = null;
        // low_limit is never read from the table, so a discharge estimate always runs down to 0%.
        int high_limit=100,low_limit = 0;
        float rem_time=0.0f;
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        if (battery_percent > 0) {
            try {
                conn = ConnectDB();
                String query = "SELECT discharge_rate,charge_rate,high_limit FROM charger_params WHERE id = 1";
                st = conn.prepareStatement(query);
                rs = st.executeQuery();
                if (rs.next()) {
                    d_rate = rs.getString("discharge_rate");
                    c_rate = rs.getString("charge_rate");
                    // Time to the stop limit; once the battery is past it, time to a full 100.
                    if (rs.getInt("high_limit") > battery_percent) {
                        // Example: with high_limit 80 and battery 85 the target stays 100, so 15
                        // points remain.
                        high_limit = rs.getInt("high_limit");
                    }
                }
            } catch (SQLException | HeadlessException e) {
                logger.error("14:- "+e.toString());
                return "-";
            } finally {
                closeResources(rs, st, conn);
            }
            try {
                if (charging_status == 1) {
                    // The blank check returns "-" before Float.valueOf would throw on an empty
                    // string. A rate that is not numeric still throws, and the catch below turns
                    // that into "-".
                    if (c_rate != null && !c_rate.equals("-") && !c_rate.trim().isEmpty()) {
                        float floatc_rate = Float.valueOf(c_rate);
                        int rem_per = high_limit - battery_percent;
                        rem_time = rem_per / floatc_rate;
                    } else {
                        return "-";
                    }
                } else {
                    if (d_rate != null && !d_rate.equals("-") && !d_rate.trim().isEmpty()) {
                        float floatd_rate = Float.valueOf(d_rate);
                        int rem_per = battery_percent - low_limit;
                        rem_time = rem_per / floatd_rate;
                    } else {
                        return "-";
                    }
                }
                // The cut-off compares whole hours after truncation. For example, 60% at discharge
                // rate "1" gives 60 hours and returns "-". At rate "2" it gives 30 hours and
                // returns "1800". An estimate of 50.9 hours truncates to 50 and is still returned,
                // as "3054".
                int hours = (int) rem_time;
                if(hours>50) {
                    return "-";
                } else {
                    return String.valueOf(Math.round(rem_time*60));
                }
            } catch (Exception e) {
                logger.error("15:- "+e.toString());
                return "-";
            }
        } else {
            return "-";
        }
    }

    /**
     * Branches on the "value" field: "1" reads param4, "2" stores the given "uuid", and "3" reads
     * param4 and creates a value if it is empty. It returns the UUID, "updated", or "-" when no
     * branch matched, the row is missing or the SQL failed. JSON parse errors are logged and also
     * give "-".
     */
    public static String uuidFunction(String value) {
        String uuid = "-";
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            JsonNode jsonData = mapper.readTree(value);
            // type 1 for get
            // type 2 for set
            // type 3 for get, creating one if missing
            value = jsonData.get("value").asText();
            if(value.equals("1")) {
                try {
                    conn = ConnectDB();
                    String query = "SELECT param4 FROM charger_params WHERE id = 1";
                    st = conn.prepareStatement(query);
                    rs = st.executeQuery();
                    if (rs.next()) {
                        // A NULL param4 is returned as null, not "-".
                        uuid = rs.getString("param4");
                    }
                } catch (SQLException e) {
                    logger.error("16: "+e.toString());
                } finally {
                    closeResources(rs, st, conn);
                }
            } else if (value.equals("2")) {
                try {
                    String uuidNew = jsonData.get("uuid").asText();
                    conn = ConnectDB();
                    String updateQuery = "UPDATE charger_params SET param4 = ? WHERE id = 1";
                    st = conn.prepareStatement(updateQuery);
                    st.setString(1, uuidNew);
                    st.executeUpdate();
                    uuid = "updated";
                } catch (SQLException e) {
                    logger.error("17: "+e.toString());
                } finally {
                    closeResources(rs, st, conn);
                }
            } else if(value.equals("3")) {
                try {
                    conn = ConnectDB();
                    String query = "SELECT param4, user_key FROM charger_params WHERE id = 1";
                    st = conn.prepareStatement(query);
                    rs = st.executeQuery();

                    if (rs.next()) {
                        uuid = rs.getString("param4");
                        String userKey = rs.getString("user_key");

                        // A new value is generated only when param4 is null or empty. With a
                        // user_key it is that key followed by generateRandomString(20); without
                        // one it is generateRandomString(34) alone.
                        if (uuid == null || uuid.isEmpty()) {
                            if (userKey != null && !userKey.isEmpty()) {
                                uuid = userKey + ReferenceUtils.generateRandomString(20);
                            } else {
                                uuid = ReferenceUtils.generateRandomString(34);
                            }

                            // The generated value is saved on the same connection. Later calls
                            // with "1" or "3" then return this stored value instead of generating
                            // another.
                            String updateQuery = "UPDATE charger_params SET param4 = ? WHERE id = 1";
                            PreparedStatement stmt = conn.prepareStatement(updateQuery);
                            stmt.setString(1, uuid);
                            stmt.executeUpdate();
                        }
                    }
                } catch (SQLException e) {
                    logger.error("18: "+e.toString());
                } finally {
                    closeResources(rs, st, conn);
                }
            }
        } catch (JsonMappingException e) {
            logger.error("18-1: "+e.toString());
        } catch (JsonProcessingException e) {
            logger.error("18-2: "+e.toString());
        }
        return uuid;
    }

    /**
     * Branches on the "value" field, from "1" to "5", to pick a fixed set of row-1 columns. It
     * turns them into one flat JSON object keyed by column name, with string values or JSON null.
     * It returns "{}" when row 1 is missing, "error" on SQL or serialization failure, and "-" for
     * an unknown value or input that is not valid JSON.
     */
    public static String GetDetails(String value) {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String jsonResult = "{}";
        try {
            JsonNode jsonData = mapper.readTree(value);
            value = jsonData.get("value").asText();
            // Type 1: System Details
            // Type 2: User Details
            // Type 3: BLE Details
            // Type 4: Charging threshold
            // Type 5: Token Details
            if(value.equals("1")) {
                try {
                    conn = ConnectDB();
                    // System details. This includes the reused columns written by InitializeValues
                    // (temperature, discharge_time, percentage and param4), so readers have to map
                    // them back, as GetTrnData does with temperature.
                    String query = "SELECT auth_token,client_token,Manufacturer,Brand,Model,Battery_chemistry,Battery_capacity,Computed_capacity,wifi_mac,"
                            + "param4,health,temperature,discharge_time,percentage FROM charger_params WHERE id = 1";
                    st = conn.prepareStatement(query);
                    rs = st.executeQuery();
                    // Column names come from the result-set metadata, so the JSON keys follow the
                    // SELECT list. Callers such as GetTrnData look the keys up with this exact
                    // spelling.
                    ResultSetMetaData metaData = rs.getMetaData();
                    int columnCount = metaData.getColumnCount();
                    if (rs.next()) {
                        ObjectNode rowObject = mapper.createObjectNode();
                        for (int i = 1; i <= columnCount; i++) {
                            String columnName = metaData.getColumnName(i);
                            // A NULL column becomes a JSON null under its key, not a missing key,
                            // so has() still finds it.
                            rowObject.put(columnName, rs.getString(columnName));
                        }
                        jsonResult = mapper.writeValueAsString(rowObject);
                    }
                } catch (SQLException | JsonProcessingException e) {
                    logger.error("19: " + e.toString());
                    return "error";
                } finally {
                    closeResources(rs, st, conn);
                }
            } else if(value.equals("2")) {
                try {
                    conn = ConnectDB();
                    // Returns the values that SaveLogin stored, keyed Username, Password and
                    // Remember_me, using the same row-to-JSON loop as type 1.
                    String query = "SELECT Username,Password,Remember_me FROM charger_params WHERE id = 1";
                    st = conn.prepareStatement(query);
                    rs = st.executeQuery();
                    ResultSetMetaData metaData = rs.getMetaData();
                    int columnCount = metaData.getColumnCount();
                    if (rs.next()) {
                        ObjectNode rowObject = mapper.createObjectNode();
                        for (int i = 1; i <= columnCount; i++) {
                            String columnName = metaData.getColumnName(i);
                            rowObject.put(columnName, rs.getString(columnName));
                        }
                        jsonResult = mapper.writeValueAsString(rowObject);
                    }
                } catch (SQLException | JsonProcessingException e) {
                    logger.error("20: " + e.toString());
                    return "error";
                } finally {
                    closeResources(rs, st, conn);
                }
            } else if(value.equals("3")) {
                try {
                    conn = ConnectDB();
                    // BLE details as written by BleUpdate, built with the same loop.
                    String query = "SELECT ble_id,ble_name,version FROM charger_params WHERE id = 1";
                    st = conn.prepareStatement(query);
                    rs = st.executeQuery();
                    ResultSetMetaData metaData = rs.getMetaData();
                    int columnCount = metaData.getColumnCount();
                    if (rs.next()) {
                        ObjectNode rowObject = mapper.createObjectNode();
                        for (int i = 1; i <= columnCount; i++) {
                            String columnName = metaData.getColumnName(i);
                            rowObject.put(columnName, rs.getString(columnName));
                        }
                        jsonResult = mapper.writeValueAsString(rowObject);
                    }
                } catch (SQLException | JsonProcessingException e) {
                    logger.error("21: " + e.toString());
                    return "error";
                } finally {
                    closeResources(rs, st, conn);
                }
            } else if(value.equals("4")) {
                try {
                    conn = ConnectDB();
                    // The thresholds and mode written by SetModes. They come back as strings, even
                    // though SetModes bound them as integers.
                    String query = "SELECT low_limit,high_limit,charger_mode FROM charger_params WHERE id = 1";
                    st = conn.prepareStatement(query);
                    rs = st.executeQuery();
                    ResultSetMetaData metaData = rs.getMetaData();
                    int columnCount = metaData.getColumnCount();
                    if (rs.next()) {
                        ObjectNode rowObject = mapper.createObjectNode();
                        for (int i = 1; i <= columnCount; i++) {
                            String columnName = metaData.getColumnName(i);
                            rowObject.put(columnName, rs.getString(columnName));
                        }
                        jsonResult = mapper.writeValueAsString(rowObject);
                    }
                } catch (SQLException | JsonProcessingException e) {
                    logger.error("22: " + e.toString());
                    return "error";
                } finally {
                    closeResources(rs, st, conn);
                }
            } else if(value.equals("5")) {
                try {
                    conn = ConnectDB();
                    // Token details: the two tokens and user_key from UpdateAuth, and param4 from
                    // uuidFunction or InitializeValues.
                    String query = "SELECT auth_token,client_token,param4,user_key FROM charger_params WHERE id = 1";
                    st = conn.prepareStatement(query);
                    rs = st.executeQuery();
                    ResultSetMetaData metaData = rs.getMetaData();
                    int columnCount = metaData.getColumnCount();
                    if (rs.next()) {
                        ObjectNode rowObject = mapper.createObjectNode();
                        for (int i = 1; i <= columnCount; i++) {
                            String columnName = metaData.getColumnName(i);
                            rowObject.put(columnName, rs.getString(columnName));
                        }
                        jsonResult = mapper.writeValueAsString(rowObject);
                    }
                } catch (SQLException | JsonProcessingException e) {
                    logger.error("23: " + e.toString());
                    return "error";
                } finally {
                    closeResources(rs, st, conn);
                }
            } else {
                // An unknown value returns without opening a connection.
                return "-";
            }
        } catch (JsonMappingException e) {
            logger.error("23-1: "+e.toString());
            return "-";
        } catch (JsonProcessingException e) {
            logger.error("23-2: "+e.toString());
            return "-";
        }
        return jsonResult;
    }

    /**
     * Summarizes Trn_data as a JSON object with the row count and the smallest and largest _id,
     * which callers can use to choose ranges for GetTrnData and DelTrnData.
     */
    public static String TrnCountValues() {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ObjectNode jsonResult = mapper.createObjectNode();
        try {
            conn = ConnectDB();
            String query = "SELECT COUNT(*) AS rowCount, MIN(_id) AS minId, MAX(_id) AS maxId FROM Trn_data";
            st = conn.prepareStatement(query);
            rs = st.executeQuery();
            if (rs.next()) {
                // On an empty table MIN and MAX are NULL, and getInt reads them as 0, so the
                // result is {"totalRows":0,"minId":0,"maxId":0}.
                jsonResult.put("totalRows", rs.getInt("rowCount"));
                jsonResult.put("minId", rs.getInt("minId"));
                jsonResult.put("maxId", rs.getInt("maxId"));
            }
            return jsonResult.toString();
        } catch (SQLException | HeadlessException e) {
            logger.error("24:- "+e.toString());
            return "error";
        } finally {
            closeResources(rs, st, conn);
        }
    }

    /**
     * Deletes the rows whose _id lies in the inclusive range. For example, from 5 and to 10 covers
     * six ids, and a from greater than to matches nothing. It returns "true" even when no row
     * matched, and "error" on a caught failure.
     */
    public static String DelTrnData(int from, int to) {
        Connection conn = null;
        PreparedStatement st = null;
        try {
            conn = ConnectDB();
            String query = "DELETE FROM Trn_data WHERE _id BETWEEN " +from +" AND "+to;
            st = conn.prepareStatement(query);
            st.executeUpdate();
            return "true";
        } catch (SQLException | HeadlessException e) {
            logger.error("25:- "+e.toString());
            return "error";
        } finally {
            closeResources(null, st, conn);
        }
    }

    /**
     * Builds {"bat_data":[...]}, with one object per Trn_data row whose _id falls in the inclusive
     * range. Each object combines the row's readings with device fields looked up once beforehand.
     * A failed lookup is logged and leaves that field at its "-" default, so rows are still
     * returned.
     */
    public static String GetTrnData(int from, int to) {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            List<Map<String, String>> rows = new ArrayList<>();

            String os = "-";
            String bat_manufacturer = "-"; String bat_model = "-"; String lap_model="-"; String lap_brand="-"; String bat_chem="-";
            try {
                // Joins name, version and architecture with underscores. Missing keys become "NA",
                // giving "NA_NA_NA" when all three are absent.
                JsonNode jsonNode = mapper.readTree(SystemDetails.OSInfo());
                String name = jsonNode.has("name")? jsonNode.get("name").asText() : "NA";
                String version = jsonNode.has("version") ? jsonNode.get("version").asText() : "NA";
                String architecture = jsonNode.has("architecture") ? jsonNode.get("architecture").asText() : "NA";
                os = name+"_"+version+"_"+architecture;
            } catch (Exception e) {
                logger.error("26:- " + e.toString());
            }

            String UUIDvalue = "-";
            try {
                Map<String, String> item = new HashMap<>();
                item.put("value", "1");
                // Uses "1", the read-only branch, so an unset param4 yields null or "-" instead of
                // generating and saving a new UUID.
                UUIDvalue = uuidFunction(mapper.writeValueAsString(item));
            } catch (Exception e) {
                logger.error("27:- " + e.toString());
            }

            try {
                Map<String, String> item = new HashMap<>();
                item.put("value", "1");
                // If GetDetails returns "error" or "-", readTree fails and the fields keep "-". If
                // it returns "{}", every lookup misses and the fields become "NA".
                String sysValue = GetDetails(ReferenceUtils.mapToJson(item));
                JsonNode jsonNode = mapper.readTree(sysValue);
                // The Manufacturer column holds the battery manufacturer written by
                // InitializeValues; it is sent below under lap_manufacturer.
                bat_manufacturer = jsonNode.has("Manufacturer") ? jsonNode.get("Manufacturer").asText() : "NA";
                // The temperature column holds the battery model, as written by InitializeValues,
                // so it is read here as bat_model.
                bat_model = jsonNode.has("temperature")? jsonNode.get("temperature").asText() : "NA";
                lap_model = jsonNode.has("Model")? jsonNode.get("Model").asText() : "NA";
                lap_brand = jsonNode.has("Brand")? jsonNode.get("Brand").asText() : "NA";
                bat_chem = jsonNode.has("Battery_chemistry") ? jsonNode.get("Battery_chemistry").asText() : "NA";
            } catch (Exception e) {
                logger.error("28:- " + e.toString());
            }


            conn = ConnectDB();
            String query = "SELECT * FROM Trn_data WHERE _id BETWEEN " +from +" AND "+to;
            st = conn.prepareStatement(query);
            rs = st.executeQuery();
            while (rs.next()) {
                Map<String, String> values = new HashMap<>();
                values.put("bat_percentage", rs.getString("Battery_percentage"));
                values.put("bat_temp", rs.getString("Battery_temperature"));
                values.put("bat_voltage", rs.getString("Battery_voltage"));
                values.put("bat_health", rs.getString("Battery_health"));
                // Charging_status is compared as text: "0" and "1" are mapped, anything else gives
                // "-". A NULL status makes equals throw, and the outer catch then turns the whole
                // batch into "error".
                if(rs.getString("Charging_status").equals("0")) {
                    values.put("bat_status", "not charging");
                } else if(rs.getString("Charging_status").equals("1")) {
                    values.put("bat_status", "charging");
                } else {
                    values.put("bat_status", "-");
                }
                values.put("bat_count", rs.getString("Charge_count"));
                values.put("bat_current", rs.getString("Battery_current"));
                values.put("time", rs.getString("Time"));
                values.put("wifi_mac", rs.getString("MAC_address"));
                // Every row is tagged with the fixed type "2".
                values.put("type", "2");
                values.put("mode",rs.getString("charger_mode"));
                values.put("start", rs.getString("low_limit"));
                values.put("stop", rs.getString("high_limit"));
                values.put("control_signal", rs.getString("control_signal"));
                values.put("control_status", rs.getString("control_status"));
                values.put("field1", rs.getString("version"));
                values.put("bat_capacity", rs.getString("Computed_capacity"));

                // The device fields are the same for every row in the batch, because they were
                // looked up once before the query.
                values.put("uuid", UUIDvalue);
                values.put("os_version", os);
                values.put("bat_tech", bat_chem);
                values.put("lap_brand", lap_brand);
                values.put("lap_manufacturer", bat_manufacturer);
                values.put("lap_model", lap_model);
                values.put("bat_model", bat_model);
                rows.add(values);
            }
            // The list is wrapped under the single key bat_data before it is serialized.
            Map<String, Object> wrappedData = new HashMap<>();
            wrappedData.put("bat_data", rows);
            return mapper.writeValueAsString(wrappedData);
        } catch (Exception e) {
            logger.error("29:- "+e.toString());
            return "error";
        } finally {
            closeResources(rs, st, conn);
        }
    }

    /**
     * Inserts one Trn_data row from a JSON object. Numeric-looking fields are bound as JsonNode
     * values and text fields through asText. A key missing from the asText group throws, which is
     * caught and logged, and the row is not inserted. A key missing from the other group binds
     * null.
     */
    public static void insertTrnData(String value) {
        // The connection is opened before the try block so that it can still be closed after a
        // failed insert.
        Connection conn = ConnectDB();
        try {
            JsonNode jsonObject = mapper.readTree(value);
            String query = "INSERT INTO Trn_data (Battery_percentage, Battery_temperature, Battery_voltage, Battery_health, Charging_status, Charge_count," +
                    " Battery_current, Computed_capacity, MAC_address, charger_mode, high_limit, low_limit, version, Time, control_signal, control_status) VALUES" +
                    " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            PreparedStatement stmt = conn.prepareStatement(query);

            // Parameter indexes follow the column list in the INSERT; index 14 is Time and index
            // 16 is control_status.
            stmt.setObject(1, jsonObject.get("Battery_percentage"));
            stmt.setObject(2, jsonObject.get("Battery_temperature"));
            stmt.setObject(3, jsonObject.get("Battery_voltage"));
            stmt.setObject(4, jsonObject.get("Battery_health"));
            stmt.setObject(5, jsonObject.get("Charging_status"));
            stmt.setObject(6, jsonObject.get("Charge_count"));
            stmt.setObject(7, jsonObject.get("Battery_current"));
            stmt.setObject(8, jsonObject.get("Computed_capacity"));
            stmt.setObject(9, jsonObject.get("MAC_address").asText());
            stmt.setObject(10, jsonObject.get("charger_mode").asText());
            stmt.setObject(11, jsonObject.get("high_limit"));
            stmt.setObject(12, jsonObject.get("low_limit"));
            stmt.setObject(13, jsonObject.get("version").asText());
            stmt.setObject(14, jsonObject.get("Time").asText());
            stmt.setObject(15, jsonObject.get("control_signal").asText());
            stmt.setObject(16, jsonObject.get("control_status").asText());

            stmt.executeUpdate();
        } catch (Exception e) {
            logger.error("30:- "+e.toString());
        }
        // The connection is closed whether or not the insert succeeded.
        try {
            conn.close();
        } catch (SQLException e) {
            logger.error("31:- "+e.toString());
        }
    }
}
