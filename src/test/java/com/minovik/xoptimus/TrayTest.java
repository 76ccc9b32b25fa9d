/*
 * Drives the tray icon, the licence notice and the notifications prompt inside this JVM. One app
 * folder, database and tray icon are set up once for all tests. Menu items and the icon's
 * double-click are fired by calling their listeners on the Swing thread, and TestSupport answers
 * the dialogs they open. Each test sets the licence type and the SharedProperty values it needs,
 * because the tests share this state and their order is not fixed.
 */
package com.minovik.xoptimus;

import static com.minovik.xoptimus.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.minovik.xoptimus.database.DatabaseGenerate;
import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.SharedProperty;
import com.minovik.xoptimus.helper.SystemTrayManager;
import com.minovik.xoptimus.schedules.LicenseNotification;
import com.minovik.xoptimus.schedules.NotificationChecker;
import com.minovik.xoptimus.ui.Dashboard;
import com.minovik.xoptimus.ui.Login;

import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tray icon (an X tray host must run), the licence notice and the notifications prompt. */
class TrayTest {

	/**
	 * Shared by every test: appFolder points MainApp.path here before any app class runs.
	 */
	static File dir;

	@BeforeAll
	static void open() throws Exception {
		// The folder must be set before DatabaseGenerate runs, so that the database is created
		// inside it.
		dir = appFolder();
		DatabaseGenerate.main(null);
		// Fails early with a clear message, because every test here needs a tray icon.
		assertTrue(SystemTray.isSupported(), "an X system tray host (trayer) must run");
		SystemTrayManager.main("Xoptimus is running..");
	}

	/**
	 * Gives the first icon whose tooltip matches exactly, or null. The licence notice uses its own
	 * icon with another tooltip.
	 */
	static TrayIcon icon(String tooltip) {
		return Arrays.stream(SystemTray.getSystemTray().getTrayIcons()).filter(i -> tooltip.equals(i.getToolTip())).findFirst().orElse(null);
	}

	static void choose(String label) {
		// Fires the first action listener of every item whose label matches. This goes through
		// later, so a modal dialog opened by the action does not block the test thread that must
		// answer it.
		for (int i = 0; i < icon("Xoptimus-Running").getPopupMenu().getItemCount(); i++) {
			MenuItem item = icon("Xoptimus-Running").getPopupMenu().getItem(i);
			if (item.getLabel().equals(label)) {
				later(() -> item.getActionListeners()[0].actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label)));
			}
		}
	}

	@Test
	void trayMenuAboutCloseLaunchAndDoubleClick() throws Exception {
		choose("About");
		String about = closeDialog();
		assertTrue(about.contains("1.41") && about.contains("support@helpdesk.example"), about);
		choose("Close");
		// Answering NO keeps the app, and with it this test JVM, running.
		assertEquals("Are you sure you want to exit the program?", answerDialog(JOptionPane.NO_OPTION));

		// The Login frame must exist before Launch is chosen, because the await reads Login.frame.
		EventQueue.invokeAndWait(Login::new);
		SharedProperty.put("ux", "2");
		choose("Launch");
		await("the Login window", 10, () -> Login.frame.isShowing());
		assertEquals("1", SharedProperty.get("ui"));

		EventQueue.invokeAndWait(Dashboard::new);
		// With licence type 3 and ux "1", the double-click should show the Dashboard with the
		// LicenseExpire panel attached and the menu icon hidden.
		DatabaseUpdater.LicenseUpdate("{\"type\":\"3\"}");
		SharedProperty.put("ux", "1");
		TrayIcon running = icon("Xoptimus-Running");
		later(() -> running.getActionListeners()[0].actionPerformed(new ActionEvent(running, ActionEvent.ACTION_PERFORMED, "")));
		await("the licence-expired panel", 10, () -> Dashboard.frame.isShowing() && Dashboard.LicenseExpire.getParent() != null);
		assertFalse(Dashboard.menuicon.isVisible());
	}

	@Test
	void licenceExpiredNoticeOnlyForALoggedInUser() throws Exception {
		DatabaseUpdater.LicenseUpdate("{\"type\":\"3\"}");
		SharedProperty.put("logged", "0");
		// run() is called directly on the test thread, so its effect is checked right after it
		// returns.
		new LicenseNotification().run();
		assertNull(icon("Xoptimus-License"));
		SharedProperty.put("logged", "1");
		new LicenseNotification().run();
		assertNotNull(icon("Xoptimus-License"));
	}

	@Test
	void notificationsOffPromptFollowsToastEnabled() throws Exception {
		DatabaseUpdater.LicenseUpdate("{\"type\":\"1\",\"key\":\"KEY-1\"}");
		SharedProperty.put("logged", "1");
		// The setting file holds "1" or "0". With "1" no prompt may appear.
		File setting = new File(System.getenv("XOP_TOAST_SETTING"));
		Files.writeString(setting.toPath(), "1\n");
		new NotificationChecker().run();
		assertNull(openPane());
		Files.writeString(setting.toPath(), "0\n");
		// Clears the URL record, so the await below only sees a URL opened after YES is answered.
		OPENED.delete();
		// Runs on its own thread, because the prompt blocks until it is answered on this one.
		new Thread(new NotificationChecker()).start();
		assertTrue(answerDialog(JOptionPane.YES_OPTION).startsWith("Notifications are turned OFF."));
		await("the instructions page", 20, () -> opened().contains("https://support.microsoft.com/en-us/windows/notifications-and-do-not-disturb-in-windows-"));
		setting.delete();
	}
}
