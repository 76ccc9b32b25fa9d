/*
 * Collects host details through the OSHI library and hands them back as text. Seven methods each
 * build a fresh SystemInfo, fill one Jackson node with battery, OS, sensor, storage, RAM, CPU or
 * machine fields, and pass it to toJson, so callers get pretty-printed JSON. When a lookup throws,
 * the node keeps the fields already written and gains an "error" field, and the exception does not
 * reach the caller. getMacAddress, GetUUID and batteryStatus return plain strings instead. On
 * Windows, GetUUID asks DatabaseUpdater first, then falls back to OSHI's hardware UUID and then to
 * a wmic command. The only shared state is the static logger and ObjectMapper.
 */
package com.minovik.xoptimus.helper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.minovik.xoptimus.database.DatabaseUpdater;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import oshi.SystemInfo;
import oshi.hardware.CentralProcessor;
import oshi.hardware.GlobalMemory;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.PowerSource;
import oshi.hardware.Sensors;
import oshi.software.os.OperatingSystem;

public class SystemDetails {

    private static final Logger logger = LoggerFactory.getLogger(SystemDetails.class);
    /**
     * Shared by every JSON-building method, and used by GetUUID to turn its request maps into JSON
     * strings for DatabaseUpdater.
     */
    private static final ObjectMapper mapper = new ObjectMapper();
    /**
     * Dividing a long byte count by this truncates to whole GiB, so storage and RAM sizes always
     * round down.
     */
    private static final long BYTES_TO_GB = 1024L * 1024L * 1024L; // used for converting bytes to GB

    public static void main(String[] args) {
    }

    /**
     * Reports only the first power source OSHI lists. An empty list returns an object holding just
     * an "error" field. Null text fields become "Unknown" and null voltage or amperage become 0.0.
     */
    public static String batteryData() {
        SystemInfo si = new SystemInfo();
        HardwareAbstractionLayer hal = si.getHardware();
        ObjectNode batteryNode = mapper.createObjectNode();

        try {
            List<PowerSource> powerSources = hal.getPowerSources();

            if (powerSources.isEmpty()) {
                logger.warn("No battery detected.");
                batteryNode.put("error", "No battery detected");
                return toJson(batteryNode);
            }

            PowerSource battery = powerSources.get(0);

            batteryNode.put("name", Optional.ofNullable(battery.getName()).orElse("Unknown"));
            batteryNode.put("voltage", Optional.ofNullable(battery.getVoltage()).orElse(0.0));
            // A discharging battery always reports negative amperage, whatever sign the source
            // gives: 1.5 and -1.5 both become -1.5. While charging, the value passes through
            // unchanged.
            batteryNode.put("amperage", // Adjust amperage sign based on discharging status
                    Optional.ofNullable(battery.getAmperage())
                            .map(amp -> battery.isDischarging() ? -Math.abs(amp) : amp)
                            .orElse(0.0));
            batteryNode.put("currentCapacity", Optional.of(battery.getCurrentCapacity()).orElse(0));
            batteryNode.put("maxCapacity", Optional.of(battery.getMaxCapacity()).orElse(0));
            batteryNode.put("designCapacity", Optional.of(battery.getDesignCapacity()).orElse(0));
            batteryNode.put("cycleCount", Optional.of(battery.getCycleCount()).orElse(0));
            batteryNode.put("chemistry", Optional.ofNullable(battery.getChemistry()).orElse("Unknown"));
            batteryNode.put("isDischarging", battery.isDischarging());

            batteryNode.put("batteryManufacturer", Optional.ofNullable(battery.getManufacturer()).orElse("Unknown"));
            // String.valueOf turns a missing date into the text "null" rather than leaving the
            // field out.
            batteryNode.put("batteryManufacturerDate", String.valueOf(battery.getManufactureDate()));
            batteryNode.put("batteryModel", Optional.ofNullable(battery.getDeviceName()).orElse("Unknown"));
            batteryNode.put("batterySerialNumber", Optional.ofNullable(battery.getSerialNumber()).orElse("Unknown"));

            batteryNode.put("CapacityUnits", String.valueOf(battery.getCapacityUnits()));

            // Calculate battery health (maxCapacity / designCapacity) * 100
            double batteryHealth = (battery.getDesignCapacity() > 0)
                    ? ((double) battery.getMaxCapacity() / battery.getDesignCapacity()) * 100.0
                    : 0.0;
            // The cast truncates. For example, maxCapacity 44,950 over designCapacity 50,000 gives
            // 89.9, which is stored as 89. A design capacity of 0 yields 0 instead of a division
            // by zero.
            batteryNode.put("batteryHealth", (int) batteryHealth);

            batteryNode.put("temperature", Optional.ofNullable(battery.getTemperature()).orElse(0.0));

        } catch (Exception e) {
            logger.error("1: Error fetching battery data: " + e.getMessage(), e);
            batteryNode.put("error", "Failed to retrieve battery data");
        }

        return toJson(batteryNode);
    }

    /**
     * Manufacturer, family, version, build and bitness come from OSHI. Architecture comes from the
     * JVM's os.arch property instead.
     */
    public static String OSInfo() {
        SystemInfo si = new SystemInfo();
        OperatingSystem os = si.getOperatingSystem();

        ObjectNode osNode = mapper.createObjectNode();

        try {
            osNode.put("name", os.getManufacturer());
            osNode.put("family", os.getFamily());
            osNode.put("version", os.getVersionInfo().getVersion());
            osNode.put("build", os.getVersionInfo().getBuildNumber());
            osNode.put("bit", os.getBitness());
            osNode.put("architecture", System.getProperty("os.arch"));
        } catch (Exception e) {
            logger.error("2: Error fetching OS info: " + e.getMessage(), e);
            osNode.put("error", "Failed to retrieve OS info");
        }

        return toJson(osNode);
    }

    /**
     * Writes CPU temperature and voltage exactly as the library returns them, with no defaults or
     * unit conversion.
     */
    public static String SensorInfo() {
        SystemInfo si = new SystemInfo();
        HardwareAbstractionLayer hal = si.getHardware();

        ObjectNode sensorNode = mapper.createObjectNode();

        try {
            Sensors sensors = hal.getSensors();

            sensorNode.put("cpuTemp", sensors.getCpuTemperature());
            sensorNode.put("cpuVoltage", sensors.getCpuVoltage());
        } catch (Exception e) {
            logger.error("3: Error fetching sensor data: " + e.getMessage(), e);
            sensorNode.put("error", "Failed to retrieve sensor data");
        }

        return toJson(sensorNode);
    }

    /**
     * Returns a JSON array with one object per disk, in OSHI's order. No disks gives an empty
     * array.
     */
    public static String storageInfo() {
        SystemInfo si = new SystemInfo();
        HardwareAbstractionLayer hal = si.getHardware();

        ArrayNode disksArray = mapper.createArrayNode();

        try {
            List<HWDiskStore> diskStores = hal.getDiskStores();

            for (HWDiskStore disk : diskStores) {
                ObjectNode diskNode = mapper.createObjectNode();
                diskNode.put("Disk Name", disk.getName());
                diskNode.put("Model", Optional.ofNullable(disk.getModel()).orElse("Unknown").trim());
                diskNode.put("Serial", Optional.ofNullable(disk.getSerial()).orElse("Unknown").trim());
                // Whole-GiB truncation: 500,107,862,016 bytes gives 465, not 465.76.
                diskNode.put("Size (GB)", disk.getSize() / BYTES_TO_GB);
                disksArray.add(diskNode);
            }
        } catch (Exception e) {
            logger.error("4: Error fetching storage info: " + e.getMessage(), e);
            // The error object is appended after any disks already added, so a failure partway
            // through yields a partial list ending in the error entry.
            ObjectNode errorNode = mapper.createObjectNode();
            errorNode.put("error", "Failed to retrieve storage info");
            disksArray.add(errorNode);
        }

        return toJson(disksArray);
    }

    /**
     * The two sizes are truncated whole GiB, but the percentage is computed from exact byte
     * counts.
     */
    public static String ramInfo() {
        SystemInfo si = new SystemInfo();
        HardwareAbstractionLayer hal = si.getHardware();

        ObjectNode ramNode = mapper.createObjectNode();

        try {
            GlobalMemory memory = hal.getMemory();

            ramNode.put("totalRam", memory.getTotal() / BYTES_TO_GB);
            ramNode.put("freeRam", memory.getAvailable() / BYTES_TO_GB);

            // For example, 16 GiB total with 4 GiB available gives (12 GiB × 100.0) / 16 GiB =
            // 75.0. Multiplying by 100.0 first makes the whole expression floating point.
            ramNode.put("usagePercent",
                    ((memory.getTotal() - memory.getAvailable()) * 100.0) / memory.getTotal());
        } catch (Exception e) {
            logger.error("5: Error fetching RAM info: " + e.getMessage(), e);
            ramNode.put("error", "Failed to retrieve RAM info");
        }

        return toJson(ramNode);
    }

    public static String CPUInfo() {
        SystemInfo si = new SystemInfo();
        HardwareAbstractionLayer hal = si.getHardware();

        ObjectNode cpuNode = mapper.createObjectNode();

        try {
            CentralProcessor cpu = hal.getProcessor();

            // Hertz to GHz: 3,000,000,000 Hz reports 3.0.
            cpuNode.put("maxFreq", ((cpu.getMaxFreq()) / 1000000000F));
            // Each identifier field is written as OSHI returns it, with no "Unknown" default.
            cpuNode.put("cpuInfo", cpu.getProcessorIdentifier().getIdentifier());
            cpuNode.put("cpuId", cpu.getProcessorIdentifier().getProcessorID());
            cpuNode.put("cpuVendor", cpu.getProcessorIdentifier().getVendor());
            cpuNode.put("cpuName", cpu.getProcessorIdentifier().getName());
        } catch (Exception e) {
            logger.error("6: Error fetching CPU info: " + e.getMessage(), e);
            cpuNode.put("error", "Failed to retrieve CPU info");
        }

        return toJson(cpuNode);
    }

    public static String SystemInformation() {
        SystemInfo si = new SystemInfo();
        HardwareAbstractionLayer hal = si.getHardware();

        ObjectNode sysNode = mapper.createObjectNode();

        try {
            sysNode.put("manufacturer", hal.getComputerSystem().getManufacturer());
            sysNode.put("hardwareuuid", hal.getComputerSystem().getHardwareUUID());
            sysNode.put("serialNumber", hal.getComputerSystem().getSerialNumber());
            sysNode.put("model", hal.getComputerSystem().getModel());
            // trim() throws on a null firmware version or description. The catch then adds "error"
            // while keeping the manufacturer, UUID, serial and model already written.
            sysNode.put("firmwareVersion", hal.getComputerSystem().getFirmware().getVersion().trim());
            sysNode.put("firmwareDescription", hal.getComputerSystem().getFirmware().getDescription().trim());
            sysNode.put("firmwareReleaseDate", hal.getComputerSystem().getFirmware().getReleaseDate());
        } catch (Exception e) {
            logger.error("7: Error fetching system information: " + e.getMessage(), e);
            sysNode.put("error", "Failed to retrieve system information");
        }

        return toJson(sysNode);
    }

    /**
     * Serializes any node with the pretty printer. If Jackson fails, the caller still gets a fixed
     * one-field JSON object, so the JSON methods return parseable text either way.
     */
    private static String toJson(Object data) {
        try {
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(data);
        } catch (JsonProcessingException e) {
            logger.error("8: JSON Serialization Error: " + e.getMessage(), e);
            return "{\"error\": \"Failed to serialize data\"}";
        }
    }

    /**
     * Formats the hardware address of the interface that owns the local host address. It returns
     * "-" on any failure.
     */
    public static String getMacAddress() {
        try {
            InetAddress ipAddress = InetAddress.getLocalHost();
            // A null interface here, or a null hardware address on the next line, makes the loop
            // throw; the last catch then returns "-".
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(ipAddress);
            byte[] macAddressBytes = networkInterface.getHardwareAddress();
            StringBuilder macAddressBuilder = new StringBuilder();
            for (int macAddressByteIndex = 0; macAddressByteIndex < macAddressBytes.length; macAddressByteIndex++) {
                // %02X prints each byte as two uppercase unsigned hex digits, so bytes 0x0A and
                // 0xFF give "0A:FF". A colon follows every byte except the last, so six bytes
                // yield 17 characters.
                String macAddressHexByte = String.format("%02X",
                        macAddressBytes[macAddressByteIndex]);
                macAddressBuilder.append(macAddressHexByte);
                if (macAddressByteIndex != macAddressBytes.length - 1) {
                    macAddressBuilder.append(":");
                }
            }
            return macAddressBuilder.toString();
        } catch (UnknownHostException e) {
            logger.error("9:- " + e.toString());
            return "-";
        } catch (SocketException e) {
            logger.error("10:- " + e.toString());
            return "-";
        } catch (Exception e) {
            logger.error("17:- " + e.toString());
            return "-";
        }
    }

    /**
     * Returns the stored identifier, or the one just found and stored; the "value" 3 fallbacks
     * give DatabaseUpdater's answer. Non-Windows systems always get null.
     */
    public static String GetUUID() {
        // uuidVal tracks DatabaseUpdater's answer at each step. machineId is what the method
        // finally returns.
        String uuidVal = "-";
        String machineId = null;
        String osName = System.getProperty("os.name").toLowerCase();
        // This is a substring test on the lowercased OS name, so any name containing "win" takes
        // this path.
        if (osName.indexOf("win") >= 0) {
            Map<String, String> item1 = new HashMap<>();
            item1.put("value", "1");
            try {

                // Step 1 sends {"value":"1"}. A non-blank answer other than "-" is returned as is,
                // skipping every fallback.
                machineId = uuidVal = DatabaseUpdater.uuidFunction(mapper.writeValueAsString(item1));

                if (uuidVal == null || uuidVal.equals("-") || uuidVal.trim().isEmpty()) {

                    try {

                        SystemInfo si = new SystemInfo();
                        HardwareAbstractionLayer hal = si.getHardware();

                        // Step 2 reads the hardware UUID from OSHI and sends it with "value" 2.
                        // Unless that call fails or answers "-", the method returns this hardware
                        // UUID, not DatabaseUpdater's reply.
                        machineId = hal.getComputerSystem().getHardwareUUID();

                        Map<String, String> item = new HashMap<>();
                        item.put("value", "2");
                        item.put("uuid", machineId);
                        uuidVal = DatabaseUpdater.uuidFunction(mapper.writeValueAsString(item));

                    } catch (Exception e) {
                        logger.error("11:- " + e.toString());
                        // Setting "-" here sends any step 2 failure on to the command fallback.
                        uuidVal = "-";
                    }

                    if (uuidVal.equals("-")) {

                        StringBuffer output = new StringBuffer();
                        // cmd runs wmic through the executable search path. cmd1, the absolute
                        // System32 path, is tried only if running cmd throws.
                        String[] cmd1 = { "C:\\Windows\\System32\\wbem\\wmic.exe", "csproduct", "get", "UUID" };
                        String[] cmd = { "wmic.exe", "csproduct", "get", "UUID" };
                        try {

                            Process process = Runtime.getRuntime().exec(cmd);
                            // Output is read only after the process exits, and both attempts
                            // append to the same buffer.
                            process.waitFor();
                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(process.getInputStream()));
                            String line = "";
                            while ((line = reader.readLine()) != null) {
                                output.append(line + "\n");
                            }
                            process.destroy();
                        } catch (Exception e) {
                            logger.error("12:- " + e.toString());
                            try {

                                Process process = Runtime.getRuntime().exec(cmd1);
                                process.waitFor();
                                BufferedReader reader = new BufferedReader(
                                        new InputStreamReader(process.getInputStream()));
                                String line = "";
                                while ((line = reader.readLine()) != null) {
                                    output.append(line + "\n");
                                }
                                process.destroy();
                            } catch (Exception e1) {
                                logger.error("13:- " + e1.toString());
                            }
                        }
                        try {

                            // Drops blank lines, the "UUID" header and all whitespace, so the
                            // command's header-plus-value table collapses to the bare value. If
                            // both commands failed, output is empty and the "value" 3 fallback
                            // below gives the identifier.
                            machineId = output.toString().replaceAll("(?m)^[ \t]*\r?\n", "").replaceAll("UUID", "")
                                    .replaceAll("\\s+", "");
                            if (machineId.isEmpty()) {
                                throw new IllegalStateException("No UUID from the command");
                            }
                            // The parsed UUID is sent with "value" 2 as in step 2, and machineId
                            // keeps the parsed value as the result.
                            Map<String, String> item3 = new HashMap<>();
                            item3.put("value", "2");
                            item3.put("uuid", machineId);
                            uuidVal = DatabaseUpdater.uuidFunction(mapper.writeValueAsString(item3));
                        } catch (Exception e) {
                            logger.error("14:- " + e.toString());
                            Map<String, String> item2 = new HashMap<>();
                            item2.put("value", "3");
                            // Any failure in parsing or sending, including the empty-output case
                            // thrown just above, makes the "value" 3 reply the result.
                            machineId = DatabaseUpdater.uuidFunction(mapper.writeValueAsString(item2));
                        }
                    }
                }
            } catch (JsonProcessingException e3) {
                // Reached when serializing the step 1 request or the "value" 3 request above
                // fails. If this last attempt also fails, machineId keeps whatever it held.
                logger.error("16:- " + e3.toString());

                Map<String, String> item4 = new HashMap<>();
                item4.put("value", "3");
                try {
                    machineId = DatabaseUpdater.uuidFunction(mapper.writeValueAsString(item4));
                } catch (JsonProcessingException e) {
                    logger.error("16-1:- " + e.toString());
                }
            }
        }

        return machineId;
    }

    /**
     * Fills a BatteryKernel.SYSTEM_POWER_STATUS through GetSystemPowerStatus and returns the
     * structure's toString text, or "error" if anything throws.
     */
    public static String batteryStatus() {
        try {
            BatteryKernel.SYSTEM_POWER_STATUS batteryState = new BatteryKernel.SYSTEM_POWER_STATUS();
            BatteryKernel.INSTANCE.GetSystemPowerStatus(batteryState);
            return batteryState.toString();
        } catch (Exception e) {
            logger.error("15:- " + e.toString());
            return "error";
        }
    }

}
