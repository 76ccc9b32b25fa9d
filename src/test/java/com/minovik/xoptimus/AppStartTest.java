/*
 * Starts the app as a separate process against a set battery reading and checks what the first
 * start stores, that a second instance exits while the first runs, and that a missing battery only
 * gets logged. Each test uses its own temporary folder and force-kills its process in finally.
 */
package com.minovik.xoptimus;

import static com.minovik.xoptimus.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The app started as a program, with the kernel32 stand-in as its battery. */
class AppStartTest {

	@Test
	void firstStartStoresDefaultsChoosesLoginAndRecordsTheBattery() throws Exception {
		battery(55, true);
		File app = Files.createTempDirectory(TARGET.toPath(), "start").toFile();
		File home = new File(app, "home");
		home.mkdirs();
		Process first = startApp(app, home);
		try {
			// battery(55, true) is read back here as 55 percent with Charging_status 1.
			await("a Trn_data row", 90, () -> "55|1".equals(query(app, "select Battery_percentage||'|'||Charging_status from Trn_data")));
			assertEquals("80|40|3", query(app, "select high_limit||'|'||low_limit||'|'||charger_mode from charger_params where id=1"));
			assertNotNull(query(app, "select Brand from charger_params where id=1"));
			String props = read(new File(app, "classes/../local.properties"));
			// local.properties sits one level above the classes folder.
			assertTrue(props.contains("ux=2") && props.contains("version=1.41"), props);

			Process second = startApp(app, home);
			// The second instance must exit on its own and log the refusal while the first keeps
			// running.
			assertTrue(second.waitFor(60, TimeUnit.SECONDS), "a second start must exit");
			assertTrue(read(new File(app, "app.log")).contains("Xoptimus is already running"));
			assertTrue(first.isAlive());
		} finally {
			first.destroyForcibly();
		}
	}

	@Test
	void withoutABatteryTheLoopLogsItAndGoesOn() throws Exception {
		battery(null, true);
		File app = Files.createTempDirectory(TARGET.toPath(), "nobattery").toFile();
		Process process = startApp(app, app);
		try {
			await("two passes without a battery", 90,
					() -> read(new File(app, "app.log")).split("Battery is not working/battery not present", -1).length > 2);
			assertTrue(process.isAlive());
		} finally {
			process.destroyForcibly();
		}
	}
}
