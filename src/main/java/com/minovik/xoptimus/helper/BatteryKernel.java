/*
 * Reads the Windows power status through JNA: GetSystemPowerStatus fills a SYSTEM_POWER_STATUS,
 * whose toString turns charger state and battery percent into a small JSON object.
 */
package com.minovik.xoptimus.helper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Structure;

/**
 * JNA mapping of kernel32's GetSystemPowerStatus.
 */
public interface BatteryKernel extends Library {

	BatteryKernel INSTANCE = Native.load("kernel32", BatteryKernel.class);

	/**
	 * JNA lays the structure out in memory in this order, so it must match the native struct.
	 */
	@Structure.FieldOrder({ "ACLineStatus", "BatteryFlag", "BatteryLifePercent", "SystemStatusFlag", "BatteryLifeTime", "BatteryFullLifeTime" })
	class SYSTEM_POWER_STATUS extends Structure {
		public byte ACLineStatus;
		public byte BatteryFlag;
		public byte BatteryLifePercent;
		public byte SystemStatusFlag;
		public int BatteryLifeTime;
		public int BatteryFullLifeTime;

		@Override
		public String toString() {
			ObjectNode json = new ObjectMapper().createObjectNode();
			// ACLineStatus: 0 offline, 1 online, 255 unknown. BatteryLifePercent: 0 to 100, 255 unknown.
			json.put("ACLineStatus", ACLineStatus == 1 ? "Online" : ACLineStatus == 0 ? "Offline" : "Unknown");
			// Java bytes are signed, so a raw 255 arrives as -1 and the mask restores it; the
			// unmasked ACLineStatus check sends that -1 to Unknown.
			int percent = BatteryLifePercent & 0xFF;
			json.put("Battery Life", percent == 255 ? "Unknown" : String.valueOf(percent));
			return json.toString();
		}
	}

	int GetSystemPowerStatus(SYSTEM_POWER_STATUS result);
}
