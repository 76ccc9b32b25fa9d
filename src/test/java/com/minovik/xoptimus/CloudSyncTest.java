/*
 * Checks DataSyncCloud, which sends Trn_data rows to the server and deletes them locally only when
 * the send succeeds, plus the sync the app does at a later start. The tests run in order for one
 * signed-in user: the 603 rows sent in the first test are counted again in the second, and the
 * third logs in again after the second left a stale token. Results are read both from the local
 * database and from cloud-data.json.
 */
package com.minovik.xoptimus;

import static com.minovik.xoptimus.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.ReferenceUtils;
import com.minovik.xoptimus.helper.SharedProperty;
import com.minovik.xoptimus.schedules.DataSyncCloud;
import com.minovik.xoptimus.ui.UiUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The hourly data sync and the start-up sync, against the cloud stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CloudSyncTest {

	static File dir;
	static final String EMAIL = "mira@example.com";

	@BeforeAll
	static void open() throws Exception {
		dir = cloudApp();
		DashboardTest.signedIn(dir, EMAIL, "Secret#123");
	}

	/**
	 * Inserts one charging row through the app's own insertTrnData, with "0" for the readings
	 * these checks ignore.
	 */
	static void row(int percent, String time) {
		Map<String, Object> values = new HashMap<>();
		for (String key : new String[] { "Battery_temperature", "Battery_voltage", "Battery_current", "Computed_capacity",
				"Battery_health", "Charge_count", "Battery_chemistry", "MAC_address", "control_signal", "control_status" }) {
			values.put(key, "0");
		}
		values.put("Battery_percentage", percent);
		values.put("Charging_status", 1);
		values.put("version", "1.41");
		values.put("Time", time);
		values.put("charger_mode", "3");
		values.put("high_limit", 80);
		values.put("low_limit", 40);
		DatabaseUpdater.insertTrnData(ReferenceUtils.mapObjToJson(values));
	}

	static JsonNode cloudUser() throws Exception {
		return new ObjectMapper().readTree(new File(dir, "cloud-data.json")).path("users").path(EMAIL);
	}

	@Test
	@Order(1)
	void hourlySyncSendsTheRowsAndDeletesThemOnSuccess() throws Exception {
		row(50, "2026-12-01 10:00:00");
		row(51, "2026-12-01 10:01:00");
		row(52, "2026-12-01 10:02:00");
		// Each DataSyncCloud runs on its own thread and is interrupted once the awaited row count
		// is reached.
		Thread sync = new Thread(new DataSyncCloud());
		sync.start();
		await("the rows to be deleted", 30, () -> "0".equals(query(dir, "select count(*) from Trn_data")));
		sync.interrupt();
		assertEquals(3, cloudUser().path("rows").size());
		// A row saved with Charging_status 1 arrives with bat_status "charging".
		assertEquals("charging", cloudUser().path("rows").path(2).path("bat_status").asText());
		// Over 500 rows go in parts of 500 ids, the last part up to the highest id.
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(dir, "database.db"))) {
			// A recursive CTE inserts rows with ids 1 to 600 in a single statement.
			c.createStatement().execute("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 600) "
					+ "INSERT INTO Trn_data (_id, Battery_percentage, Charging_status, Time) SELECT i, 50, 0, '2026-12-01 11:00:00' FROM n");
		}
		sync = new Thread(new DataSyncCloud());
		sync.start();
		// 99 rows left shows the first part was sent and deleted before the rest.
		await("the first part to be deleted", 30, () -> "99".equals(query(dir, "select count(*) from Trn_data")));
		sync.interrupt();
		await("the last part to be deleted", 30, () -> "0".equals(query(dir, "select count(*) from Trn_data")));
		sync.interrupt();
	}

	@Test
	@Order(2)
	void refusedSyncKeepsTheRows() throws Exception {
		// Replacing the auth_token with a stale one makes the server refuse the next sync.
		DatabaseUpdater.UpdateAuth("{\"auth_token\":\"stale\",\"user_key\":\"-\"}", "-");
		row(53, "2026-12-01 10:03:00");
		Thread sync = new Thread(new DataSyncCloud());
		sync.start();
		Thread.sleep(3000);
		sync.interrupt();
		// The refused row stays, and the cloud still holds 603 rows, the 3 plus the 600 sent
		// earlier.
		assertEquals("1", query(dir, "select count(*) from Trn_data"));
		assertEquals(603, cloudUser().path("rows").size());
	}

	@Test
	@Order(3)
	void laterStartSyncsWithTheCloudAndOpensTheDashboard() throws Exception {
		// Logging in again stores a valid token before the app is started.
		assertEquals("1", UiUtils.loginFunction("1", EMAIL, "Secret#123"));
		SharedProperty.put("ui", "1");
		SharedProperty.put("ux", "2");
		battery(60, true);
		// The started app gets the same API address as this JVM.
		Process app = startApp(dir, dir, "-Dxoptimus.api.url=" + System.getProperty("xoptimus.api.url"));
		try {
			await("the Dashboard", 90, () -> read(new File(dir, "local.properties")).contains("ux=1"));
			// Once local.properties shows ux=1, the start-up sync must have stored the server's
			// high limit and charge rate.
			assertEquals("80", query(dir, "select cloud_high_limit from charger_params"));
			assertEquals("60.00", query(dir, "select charge_rate from charger_params"));
		} finally {
			app.destroyForcibly();
		}
	}
}
