/*
 * Tests the Dashboard of a user who was signed up and in through ApiHelper and UiUtils: the
 * time-left text, charging modes and custom limits, password change, support messages, licence
 * refusals and logout. The methods run in their Order numbers and share the static dashboard and
 * account, so the changed password and the final logout rely on the steps before them. signedIn
 * also serves CloudSyncTest, which needs a verified user without any window.
 */
package com.minovik.xoptimus;

import static com.minovik.xoptimus.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.minovik.xoptimus.api.ApiHelper;
import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.SharedProperty;
import com.minovik.xoptimus.ui.Dashboard;
import com.minovik.xoptimus.ui.Login;
import com.minovik.xoptimus.ui.UiUtils;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The Dashboard of a signed-in user, clicked as a user does. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DashboardTest {

	static File dir;
	static Dashboard dashboard;
	static final String EMAIL = "ravi@example.com";

	/** Signs a new user up and in through the app's own calls, answering the OTPs the stand-in sent. */
	static void signedIn(File dir, String email, String password) throws Exception {
		// The sign-up reply is not checked; the first login returns 5 because the email is still
		// unverified, and its temp_token is kept.
		ApiHelper.SignUpApi("Ravi", "Kumar", email, "9876543211", "91", password);
		assertEquals("5", UiUtils.loginFunction("1", email, password));
		String temp = SharedProperty.get("temp_token");
		// Verifying the email answers with a new temp_token under Data, which the mobile check
		// needs.
		String verified = ApiHelper.VerifyEmailApi(temp, otp(dir, temp));
		String mobileToken = new ObjectMapper().readTree(verified).path("Data").path("temp_token").asText();
		ApiHelper.VerifyMobileApi(mobileToken, otp(dir, mobileToken));
		// With email and mobile both verified, the same credentials now log in with type 1.
		assertEquals("1", UiUtils.loginFunction("1", email, password));
	}

	/** Signs a new user in and opens the Dashboard as the app does after a sign-in. */
	static Dashboard openDashboard(File dir, String email) throws Exception {
		signedIn(dir, email, "Secret#123");
		// The one-element array carries the Dashboard out of the lambda, and invokeAndWait has
		// finished before it is read.
		Dashboard[] opened = new Dashboard[1];
		EventQueue.invokeAndWait(() -> {
			opened[0] = new Dashboard();
			Dashboard.frame.setVisible(true);
		});
		return opened[0];
	}

	@BeforeAll
	static void open() throws Exception {
		dir = cloudApp();
		dashboard = openDashboard(dir, EMAIL);
	}

	static Component at(String sibling, int column, int row) throws Exception {
		return cell((Component) field(dashboard, sibling), column, row);
	}

	static void type(String field, String text) throws Exception {
		((JTextComponent) field(dashboard, field)).setText(text);
	}

	@Test
	@Order(1)
	void showsTheChargerStateAndTheTimeLeft() throws Exception {
		// Rates and limits are stored first because setChargeStatus works out the minutes from
		// them; with rates 20 and 10 and limits 80 and 40, 55 percent must show 75 minutes
		// charging and 330 discharging.
		DatabaseUpdater.UpdateFromCloud("{\"charge_rate\":\"20\",\"discharge_rate\":\"10\"}");
		DatabaseUpdater.SetModes("{\"high_limit\":80,\"low_limit\":40,\"charger_mode\":3}");
		UiUtils.setChargeStatus(55, 1);
		await("charging", 10, () -> Dashboard.chargingStatus.getText().equals("Charging"));
		await("the time to the stop limit", 10, () -> Dashboard.charge_dis_rate.getText().equals("Full in 75 min"));
		UiUtils.setChargeStatus(55, 0);
		await("discharging", 10, () -> Dashboard.charge_dis_rate.getText().equals("Battery left for 330 min"));
		assertEquals("Not Charging", Dashboard.chargingStatus.getText());
	}

	/** Answers the custom-mode dialog with a start and a stop limit. */
	static void customMode(String start, String stop) throws Exception {
		click((Component) field(dashboard, "customModeButton"));
		// The dialog counts as open once the open pane's message is a JPanel, the custom-mode
		// form.
		await("the custom mode dialog", 20, () -> openPane() != null && openPane().getMessage() instanceof JPanel);
		List<JTextField> fields = new ArrayList<>();
		for (Component c : ((JPanel) openPane().getMessage()).getComponents()) {
			if (c instanceof JTextField) {
				fields.add((JTextField) c);
			}
		}
		// The first text field in the form takes the stop limit and the second the start limit.
		fields.get(0).setText(stop);
		fields.get(1).setText(start);
		answerDialog(JOptionPane.OK_OPTION);
	}

	static void assertLimits(String limits) throws InterruptedException {
		// Joining high, low and mode with '|' lets one query check all three.
		await("limits " + limits, 10, () -> limits.equals(query(dir, "select high_limit||'|'||low_limit||'|'||charger_mode from charger_params")));
	}

	@Test
	@Order(2)
	void setModeStoresTheLimitsAndChecksCustomOnes() throws Exception {
		click((Component) field(dashboard, "gamingModeButton"));
		// Gaming mode asks for confirmation first; OK stores 60, 40 and mode 2.
		answerDialog(JOptionPane.OK_OPTION);
		assertLimits("60|40|2");
		// Each refused pair shows its error and leaves the gaming limits in place; the valid pair
		// 30 and 90 stores the stop as high_limit, the start as low_limit and mode 4.
		customMode("40", "101");
		assertEquals("Stop limit cannot be greater than 100", closeDialog());
		customMode("4", "80");
		assertEquals("Start limit cannot be lower than 5", closeDialog());
		customMode("90", "80");
		assertEquals("Start limit cannot be higher than stop limit", closeDialog());
		assertLimits("60|40|2");
		customMode("30", "90");
		assertLimits("90|30|4");
	}

	@Test
	@Order(3)
	void changePasswordChecksTheCurrentOne() throws Exception {
		type("currentPasswordField", "Wrong#999");
		type("newPasswordField", "Newer#789");
		type("confirmPasswordField", "Newer#789");
		click(at("currentPasswordField", 2, 16));
		// A wrong current password blocks the change, even with matching new fields.
		assertEquals("Current password is wrong", closeDialog());
		type("currentPasswordField", "Secret#123");
		click(at("currentPasswordField", 2, 16));
		assertEquals("Password changed", closeDialog());
		// A fresh login with the new password proves the change reached the server.
		assertEquals("1", UiUtils.loginFunction("1", EMAIL, "Newer#789"));
	}

	@Test
	@Order(4)
	void contactSupportReachesTheServer() throws Exception {
		type("SupportSubject", "Plug");
		type("SupportMessage", "It does not switch");
		click(at("SupportSubject", 2, 11));
		assertEquals("Your message has been sent to support", closeDialog());
		// The subject must arrive as this user's first support entry in cloud-data.json.
		assertEquals("Plug", new ObjectMapper().readTree(new File(dir, "cloud-data.json"))
				.path("users").path(EMAIL).path("support").path(0).path("subject").asText());
	}

	@Test
	@Order(5)
	void licenceKeyAndTrialShowTheRefusalAndKeepTheState() throws Exception {
		type("licenseKeyField", "KEY-1234");
		click(at("licenseKeyField", 2, 5));
		// A refused licence key only shows the server's refusal.
		assertEquals("License server refused the request", closeDialog());
		click(at("licenseLogout", 2, 8));
		answerDialog(JOptionPane.YES_OPTION);
		// The trial request, confirmed with Yes, is refused as well; terms stays null and
		// LicenseUpdate with type 2 returns "-".
		assertTrue(closeDialog().contains("License server refused the request"));
		assertNull(query(dir, "select terms from charger_params"));
		assertEquals("-", DatabaseUpdater.LicenseUpdate("{\"type\":\"2\"}"));
	}

	@Test
	@Order(6)
	void logoutResetsTheTokensAndOpensLogin() throws Exception {
		// The licenseLogout button itself logs out once the Yes answer is given.
		click((Component) field(dashboard, "licenseLogout"));
		answerDialog(JOptionPane.YES_OPTION);
		await("the Login window", 20, () -> Login.frame != null && Login.frame.isShowing());
		// Logout sets logged to 0, ux to 2 and auth_token to "-", and the Dashboard is hidden.
		assertEquals("0", SharedProperty.get("logged"));
		assertEquals("2", SharedProperty.get("ux"));
		assertEquals("-", query(dir, "select auth_token from charger_params"));
		assertFalse(Dashboard.frame.isVisible());
	}
}
