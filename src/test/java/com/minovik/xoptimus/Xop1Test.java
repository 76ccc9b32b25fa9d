/*
 * Runs XOP-1 pairing and the charging loop over BlueCove's emulator. The emulator server and the
 * device each run in their own JVM, and this JVM then gets the same emulator properties. The tests
 * run in order: pairing inside this JVM first, then the loop in a separately started app, which
 * ends by killing the device process.
 */
package com.minovik.xoptimus;

import static com.minovik.xoptimus.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.SharedProperty;
import com.minovik.xoptimus.ui.Dashboard;

import java.awt.Component;
import java.io.File;

import javax.swing.JList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** XOP-1 over RFCOMM on BlueCove's emulator, with the device stand-in (stubs.Xop1Device). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class Xop1Test {

	/**
	 * Passed to the device and app processes, and also set as system properties for this JVM.
	 */
	static final String[] EMULATOR = { "-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryHost=localhost" };
	static File dir;
	static File received;
	static Process emulator;
	static Process device;

	/**
	 * Starts a JVM on this test class path and logs to a file in dir, so dir must already be set.
	 */
	static Process java(String log, String... args) throws Exception {
		java.util.List<String> command = new java.util.ArrayList<>(java.util.List.of("java", "-cp", System.getProperty("java.class.path")));
		command.addAll(java.util.List.of(args));
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(dir, log)).start();
	}

	@BeforeAll
	static void open() throws Exception {
		dir = appFolder();
		received = new File(dir, "xop1-received.log");
		emulator = java("emu.log", "com.intel.bluetooth.emu.EmuServer");
		// A fixed pause gives the emulator server time to start before the device connects;
		// nothing checks that it is ready.
		Thread.sleep(3000);
		device = java("xop1.log", EMULATOR[0], EMULATOR[1], "-Dxop1.record=" + received, "stubs.Xop1Device");
		// The device prints "waiting" once it is ready for connections.
		await("the XOP-1 stand-in", 30, () -> read(new File(dir, "xop1.log")).contains("waiting"));
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
		cloud(dir);
		com.minovik.xoptimus.database.DatabaseGenerate.main(null);
	}

	@AfterAll
	static void close() {
		device.destroyForcibly();
		emulator.destroyForcibly();
	}

	@Test
	@Order(1)
	void pairingFindsTheDeviceAndSendsTheDeviceLink() throws Exception {
		Dashboard dashboard = DashboardTest.openDashboard(dir, "omar@example.com");
		// Opens the cell at column 2, row 4 of the panel that holds licenseLogout, then picks
		// model 1.
		click(cell((Component) field(dashboard, "licenseLogout"), 2, 4));
		click((Component) field(dashboard, "deviceModel1"));
		JList<?> list = (JList<?>) field(dashboard, "listScan");
		// The list's parent's second component starts the scan.
		click(list.getParent().getComponent(1));
		await("the scan", 60, () -> Dashboard.xop1ScanList.size() == 1);
		assertEquals("HX-0B1000000000", Dashboard.xop1ScanList.get(0));
		list.setSelectedIndex(0);
		click(list);
		// The cloud refuses the device link, so pairing ends with this message.
		assertEquals("License server refused the request", closeDialog());
	}

	@Test
	@Order(2)
	void theLoopSwitchesThePlugAndNotesTheLink() throws Exception {
		// Stores the device link directly, because pairing through the cloud was refused.
		DatabaseUpdater.BleUpdate("{\"ble_id\":\"0B1000000000\",\"ble_name\":\"HX-0B1000000000\",\"version\":\"1\"}");
		SharedProperty.put("logged", "1");
		// At 85 percent on mains the device should get switch 0 with mode 3. At 30 percent off
		// mains it should get switch 1.
		battery(85, true);
		Process app = startApp(dir, dir, EMULATOR);
		try {
			await("switch 0", 60, () -> read(received).contains("\"switch\":0"));
			assertTrue(read(received).contains("\"mode\":3"));
			await("the link noted", 10, () -> "1".equals(SharedProperty.get("bleConnection")));
			battery(30, false);
			await("switch 1", 60, () -> read(received).contains("\"switch\":1"));
			// Killing the device should make the app record bleConnection as "0". The device is
			// not restarted, so this must stay the last test.
			device.destroyForcibly();
			await("the lost link noted", 60, () -> "0".equals(SharedProperty.get("bleConnection")));
		} finally {
			app.destroyForcibly();
		}
	}
}
