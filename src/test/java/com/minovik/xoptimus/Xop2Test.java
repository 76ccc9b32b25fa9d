/*
 * Checks XOP-2 pairing and the charging loop through BLE helper programs configured by environment
 * files. XOP2_DEVICES lists the devices a scan finds. XOP2_RECORD collects the commands the helper
 * was asked to send, and is cleared once before all tests.
 */
package com.minovik.xoptimus;

import static com.minovik.xoptimus.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.minovik.xoptimus.ble.BleUtils;
import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.SharedProperty;
import com.minovik.xoptimus.ui.Dashboard;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** XOP-2 through the BLE helper stand-ins (stubs/ble). */
class Xop2Test {

	static File dir;
	/**
	 * Lines here name a device and then a command. The tests search it for that text.
	 */
	static final File RECORD = new File(System.getenv("XOP2_RECORD"));

	@BeforeAll
	static void open() throws Exception {
		// One device: its address, a space, then its name.
		Files.writeString(new File(System.getenv("XOP2_DEVICES")).toPath(), "C0:FF:EE:00:00:01 HX-B2000001\n");
		RECORD.delete();
		dir = cloudApp();
	}

	@Test
	void pairingScansTheHelperAndSendsTheDeviceLink() throws Exception {
		Dashboard dashboard = DashboardTest.openDashboard(dir, "lee@example.com");
		click(cell((Component) field(dashboard, "licenseLogout"), 2, 4));
		click((Component) field(dashboard, "deviceModel2"));
		JList<?> list = (JList<?>) field(dashboard, "listScanble");
		click(list);
		// Clicking the list with nothing selected only shows a prompt.
		assertEquals("Please select a device.", closeDialog());
		click((Component) field(dashboard, "ScanBle1"));
		await("the scan", 20, () -> Dashboard.xop2ScanList.size() == 1);
		assertEquals("C0:FF:EE:00:00:01", Dashboard.xop2ScanList.get(0));
		list.setSelectedIndex(0);
		click(list);
		assertEquals("License server refused the request", closeDialog());
		// The refused link leaves the licence reported as "-".
		assertEquals("-", DatabaseUpdater.LicenseUpdate("{\"type\":\"2\"}"));
	}

	@Test
	void aDeviceOutsideTheListIsNotReached() {
		// The name is not in the devices file, so no command may be recorded and signal_status
		// must not be "1", even though write_status is true.
		ObjectNode sent = BleUtils.BluetoothDataSend("HX-B2999999", "2", 0, "off", "0", false);
		assertEquals("off", sent.get("control_signal").asText());
		assertNotEquals("1", sent.get("signal_status").asText());
		assertTrue(sent.get("write_status").asBoolean());
		assertFalse(read(RECORD).contains("HX-B2999999"));
	}

	@Test
	void theLoopSwitchesTheChargerAtTheLimits() throws Exception {
		DatabaseUpdater.BleUpdate("{\"ble_id\":\"HX-B2000001\",\"ble_name\":\"C0:FF:EE:00:00:01\",\"version\":\"2\"}");
		// Sets charge_rate the way a cloud sync would, before the app starts.
		DatabaseUpdater.UpdateFromCloud("{\"charge_rate\":\"20\"}");
		SharedProperty.put("logged", "1");
		battery(85, true);
		Process app = startApp(dir, dir);
		try {
			await("the off command", 60, () -> read(RECORD).contains("HX-B2000001 off 100"));
			// query returns null until the database can be read and the off row exists, so the
			// await simply retries.
			await("the row", 30, () -> "off|1".equals(query(dir,
					"select control_signal||'|'||control_status from Trn_data where control_signal='off'")));
			// startApp appends the app's console output to app.log.
			assertTrue(read(new File(dir, "app.log")).contains("Please disconnect from Charger"));
			battery(30, false);
			await("the on command", 60, () -> read(RECORD).contains("HX-B2000001 on 150"));
		} finally {
			app.destroyForcibly();
		}
	}
}
