/*
 * Puts an icon with Launch, About and Close menu items into the desktop system tray, then shows a
 * notice with the given message. Launch and activating the icon run the same steps: set the shared
 * "ui" value to "1", then use the shared "ux" value to show the login frame ("2") or the dashboard
 * frame ("1"). For the dashboard, a DatabaseUpdater license request chooses which panel appears.
 * Without tray support nothing is created and only a warning is logged.
 */
package com.minovik.xoptimus.helper;

import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.ui.Dashboard;
import com.minovik.xoptimus.ui.Login;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemTrayManager {

    public static TrayIcon trayIcon;
    private static final Logger logger = LoggerFactory.getLogger(SystemTrayManager.class);

    /**
     * Msg is the text of the notice shown after the icon is added. Because the method takes one
     * String, it is not a JVM entry point.
     */
    public static void main(String Msg) {
        if (!SystemTray.isSupported()) {
            logger.warn("System tray not supported");
            return;
        }

        SystemTray systemTray = SystemTray.getSystemTray();

        // The image is loaded from fav.png on the classpath. setImageAutoSize below scales it to
        // the tray's icon size.
        Image image = Toolkit.getDefaultToolkit().getImage(SystemTrayManager.class.getClassLoader().getResource("fav.png"));

        PopupMenu trayPopupMenu = new PopupMenu();

        MenuItem launch = new MenuItem("Launch");
        launch.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SharedProperty.put("ui", "1");

                if (SharedProperty.get("ux").equals("2")) {

                    try {
                        Login.frame.setVisible(true);
                    } catch (Exception e1) {
                        logger.error("1:- " + e1.toString());
                    }

                } else if (SharedProperty.get("ux").equals("1")) {

                    try {

                        Dashboard.frame.setVisible(true);
                        Map<String, String> item = new HashMap<>();
                        item.put("type", "2");
                        // A reply of "1" shows the menu icon and Dashboard_2, while "3" hides it
                        // and shows LicenseExpire. Any other reply leaves the frame on whatever
                        // panel it already had.
                        String ls = DatabaseUpdater.LicenseUpdate(ReferenceUtils.mapToJson(item));

                        if (ls.equals("1")) {
                            Dashboard.menuicon.setVisible(true);
                            Dashboard.switchPanels(Dashboard.Dashboard_2);
                        } else if (ls.equals("3")) {
                        	Dashboard.menuicon.setVisible(false);
                            Dashboard.switchPanels(Dashboard.LicenseExpire);
                        }

                    } catch (Exception e1) {
                        logger.error("2:- " + e1.toString());
                    }

                }

            }

        });
        trayPopupMenu.add(launch);

        MenuItem about = new MenuItem("About");
        about.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	JOptionPane.showMessageDialog(null, "Xoptimus(Smart Charger) Version - " + Constants.APP_VERSION +". For Help/Support mail us support@helpdesk.example");
            }
        });
        trayPopupMenu.add(about);

        MenuItem close = new MenuItem("Close");
        close.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                int confirmed = JOptionPane.showConfirmDialog(null, "Are you sure you want to exit the program?",
                        "Xoptimus", JOptionPane.YES_NO_OPTION);
                // Only Yes ends the JVM. No, or closing the dialog, keeps the program running.
                if (confirmed == JOptionPane.YES_OPTION) {
                    System.exit(0);
                }

            }
        });
        trayPopupMenu.add(close);

        TrayIcon trayIcon = new TrayIcon(image, "Xoptimus-Running", trayPopupMenu);
        trayIcon.setImageAutoSize(true);

        // Fires on the platform's default icon action. It repeats the Launch steps and then shows
        // a "Launched" notice.
        trayIcon.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

            	SharedProperty.put("ui", "1");

                if (SharedProperty.get("ux").equals("2")) {

                    try {
                        Login.frame.setVisible(true);
                    } catch (Exception e1) {
                        logger.error("3:- " + e1.toString());
                    }

                } else if (SharedProperty.get("ux").equals("1")) {

                    try {

                        Dashboard.frame.setVisible(true);
                        Map<String, String> item = new HashMap<>();
                        item.put("type", "2");
                        String ls = DatabaseUpdater.LicenseUpdate(ReferenceUtils.mapToJson(item));

                        if (ls.equals("1")) {
                            Dashboard.menuicon.setVisible(true);
                            Dashboard.switchPanels(Dashboard.Dashboard_2);
                        } else if (ls.equals("3")) {
                        	Dashboard.menuicon.setVisible(false);
                            Dashboard.switchPanels(Dashboard.LicenseExpire);
                        }

                    } catch (Exception e1) {
                        logger.error("4:- " + e1.toString());
                    }

                }

                trayIcon.displayMessage("Xoptimus", "Launched", TrayIcon.MessageType.NONE);
            }
        });

        try {
            // If adding the icon fails, the error is only logged and the notice below is still
            // requested.
            systemTray.add(trayIcon);
        } catch (AWTException e1) {
            logger.error("5:- " + e1.toString());
        }

        trayIcon.displayMessage("Xoptimus", Msg, TrayIcon.MessageType.NONE);

    }

}
