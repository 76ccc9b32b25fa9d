/*
 * Shows system tray balloons through java.awt.SystemTray, using each icon's tooltip text as its
 * identity. To show a message, a method builds a new TrayIcon from the fav.png resource and stores
 * it in the shared static trayIcon. It removes earlier icons with the same tooltip, then adds the
 * new one and displays the text. No method here ever removes the icon tooltipped Xoptimus-Running.
 * When the tray is unsupported, each of the four tray methods logs a warning and returns.
 */
package com.minovik.xoptimus.helper;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationManager {
	/**
	 * Overwritten by every call that shows a message, so it only refers to the most recently
	 * created icon.
	 */
	public static TrayIcon trayIcon;
	private static final Logger logger = LoggerFactory.getLogger(NotificationManager.class);

	public static void main(String args) throws AWTException {

	}

	/**
	 * status true keeps the Xoptimus-License icon, while false removes it too. Every other tooltip
	 * except Xoptimus-Running is always removed, for example the Xoptimus-Start and Xoptimus-Stop
	 * icons from NotifyUser.
	 */
	public static void removeNotifications(boolean status) {
		if (!SystemTray.isSupported()) {

			logger.warn("System tray is not supported");

			return;

		}

		SystemTray systemTray = SystemTray.getSystemTray();

		TrayIcon[] icons = systemTray.getTrayIcons();

		// The running icon always stays; the license icon is only removed when status is false
		for (TrayIcon icon : icons) {
			if (!icon.getToolTip().equals("Xoptimus-Running")) {
				if (icon.getToolTip().equals("Xoptimus-License")) {
					if (!status)
						systemTray.remove(icon);
				} else {
					systemTray.remove(icon);
				}
			}

		}
	}

	/**
	 * Shares the Xoptimus-License tooltip, so it first replaces an icon left by
	 * licenseNotification. Thread.sleep blocks the calling thread for 2 seconds before the icon is
	 * removed. If the sleep is interrupted, the removal is skipped and the exception is logged as
	 * 1.
	 */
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
		TrayIcon[] icons = systemTray.getTrayIcons();

		for (TrayIcon icon : icons) {
			if (icon.getToolTip().equals(tooltip))
				systemTray.remove(icon);
		}

		try {

			systemTray.add(NotificationManager.trayIcon);

			NotificationManager.trayIcon.displayMessage("Alert", "Turn ON bluetooth", TrayIcon.MessageType.NONE);

			Thread.sleep(2000);

			systemTray.remove(NotificationManager.trayIcon);

		} catch (Exception e) {

			logger.error("1:- " + e.toString());

		}
	}

	/**
	 * Unlike bluetoothNotification, this leaves the icon in the tray until
	 * removeNotifications(false) or another Xoptimus-License call removes it.
	 */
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
		TrayIcon[] icons = systemTray.getTrayIcons();

		for (TrayIcon icon : icons) {
			if (icon.getToolTip().equals(tooltip))
				systemTray.remove(icon);
		}

		try {

			systemTray.add(NotificationManager.trayIcon);

			NotificationManager.trayIcon.displayMessage("Alert", "License Expired", TrayIcon.MessageType.NONE);

		} catch (AWTException e) {

			logger.error("1:- " + e.toString());

		}
	}

	/**
	 * With display false, nothing is added, every icon except Xoptimus-Running is removed, and Msg
	 * is only logged. With display true, only icons with the same Start or Stop tooltip are
	 * replaced, so a Start and a Stop icon can coexist. Example: status true with display true
	 * adds Xoptimus-Start and shows Msg as an INFO balloon.
	 */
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
		TrayIcon[] icons = systemTray.getTrayIcons();

		for (TrayIcon icon : icons) {
			if (!display) {
				if (!icon.getToolTip().equals("Xoptimus-Running"))
					systemTray.remove(icon);
			} else {

				if (icon.getToolTip().equals(tooltip)) {
					systemTray.remove(icon);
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
