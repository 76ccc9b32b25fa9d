package com.minovik.xoptimus.helper;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tray icons are told apart only by tooltip text, and trayIcon always points to the most recently
 * built icon.
 */
public class NotificationManager {
	public static TrayIcon trayIcon;
	private static final Logger logger = LoggerFactory.getLogger(NotificationManager.class);

	public static void main(String args) throws AWTException {

	}

	/**
	 * Removes every other icon; getToolTip must not be null on any tray icon or this throws.
	 */
	public static void removeNotifications(boolean status) {
		if (!SystemTray.isSupported()) {

			logger.warn("System tray is not supported");

			return;

		}

		SystemTray systemTray = SystemTray.getSystemTray();

		TrayIcon[] it = systemTray.getTrayIcons();

		// The running icon always stays; the license icon is only removed when status is false
		for (TrayIcon o : it) {
			// The "Xoptimus-Running" icon is never removed here.
			if (!o.getToolTip().equals("Xoptimus-Running")) {
				if (o.getToolTip().equals("Xoptimus-License")) {
					if (!status)
						systemTray.remove(o);
				} else {
					systemTray.remove(o);
				}
			}

		}
	}

	public static void bluetoothNotification() {

		if (!SystemTray.isSupported()) {

			logger.warn("System tray is not supported");

			return;

		}

		SystemTray systemTray = SystemTray.getSystemTray();

		Image image = Toolkit.getDefaultToolkit()
				.getImage(NotificationManager.class.getClassLoader().getResource("fav.png"));

		PopupMenu trayPopupMenu = new PopupMenu();

		String tooltip = "Xoptimus-License";

		NotificationManager.trayIcon = new TrayIcon(image, tooltip, trayPopupMenu);
		NotificationManager.trayIcon.setImageAutoSize(true);
		TrayIcon[] it = systemTray.getTrayIcons();

		// Drops any earlier license icon first so repeated calls do not stack duplicates.
		for (TrayIcon o : it) {
			if (o.getToolTip().equals(tooltip))
				systemTray.remove(o);
		}

		try {

			systemTray.add(NotificationManager.trayIcon);

			NotificationManager.trayIcon.displayMessage("Alert", "Turn ON bluetooth", TrayIcon.MessageType.NONE);

			// Blocks the calling thread for two seconds so the balloon can show before the icon is
			// removed.
			Thread.sleep(2000);

			systemTray.remove(NotificationManager.trayIcon);

		} catch (Exception e) {

			logger.error("1:- " + e.toString());

		}
	}

	public void licenseNotification() {

		if (!SystemTray.isSupported()) {

			logger.warn("System tray is not supported");

			return;

		}

		SystemTray systemTray = SystemTray.getSystemTray();

		Image image = Toolkit.getDefaultToolkit()
				.getImage(NotificationManager.class.getClassLoader().getResource("fav.png"));

		PopupMenu trayPopupMenu = new PopupMenu();

		String tooltip = "Xoptimus-License";
		NotificationManager.trayIcon = new TrayIcon(image, tooltip, trayPopupMenu);
		NotificationManager.trayIcon.setImageAutoSize(true);
		TrayIcon[] it = systemTray.getTrayIcons();

		for (TrayIcon o : it) {
			if (o.getToolTip().equals(tooltip))
				systemTray.remove(o);
		}

		try {

			systemTray.add(NotificationManager.trayIcon);

			// Unlike the bluetooth alert, this icon stays in the tray until
			// removeNotifications(false) or a later call removes it.
			NotificationManager.trayIcon.displayMessage("Alert", "License Expired", TrayIcon.MessageType.NONE);

		} catch (AWTException e) {

			logger.error("1:- " + e.toString());

		}
	}

	public void NotifyUser(String Msg, boolean display, boolean status) {

		logger.info("Send this notification:" + Msg);

		if (!SystemTray.isSupported()) {

			logger.warn("System tray is not supported");

			return;

		}

		logger.info("system tray supported");

		SystemTray systemTray = SystemTray.getSystemTray();

		Image image = Toolkit.getDefaultToolkit()
				.getImage(NotificationManager.class.getClassLoader().getResource("fav.png"));

		PopupMenu trayPopupMenu = new PopupMenu();

		String tooltip;

		if (status) {
			tooltip = "Xoptimus-Start";
		} else {
			tooltip = "Xoptimus-Stop";
		}
		logger.info(tooltip);
		NotificationManager.trayIcon = new TrayIcon(image, tooltip, trayPopupMenu);
		NotificationManager.trayIcon.setImageAutoSize(true);
		TrayIcon[] it = systemTray.getTrayIcons();

		for (TrayIcon o : it) {
			// With display false every icon except the running one is cleared and nothing new is
			// added.
			if (!display) {
				if (!o.getToolTip().equals("Xoptimus-Running"))
					systemTray.remove(o);
			} else {

				// With display true only an older icon of the same Start or Stop kind is replaced.
				if (o.getToolTip().equals(tooltip)) {
					systemTray.remove(o);
				}
			}
		}

		logger.info("notify cp 1");

		if (display) {
			try {
				logger.info("notify cp 2");
				systemTray.add(NotificationManager.trayIcon);
				logger.info("notify cp 2_1");
				NotificationManager.trayIcon.displayMessage("Alert", Msg, TrayIcon.MessageType.INFO);
				logger.info("notify cp 2_2");

			} catch (AWTException e) {
				logger.info("notify cp 4");
				logger.error("2:- " + e.toString());
			} catch (Exception e) {
				logger.info("notify cp 5");
				logger.error("2_1:- " + e.toString());
			}

		}
		logger.info("notify cp 3");

	}

}
