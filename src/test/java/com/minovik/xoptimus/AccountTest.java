/*
 * Drives the Login window the way a user does: registering, signing in through email and SMS
 * codes, remembering and restoring the password, resetting it, signing in with Google, then
 * opening the store and help links. The methods run in their Order numbers and share the static
 * login, dir and the one registered account, so each test starts from the state the earlier ones
 * left. Fields are filled through field, and each outcome is read as the message closeDialog
 * returns.
 */
package com.minovik.xoptimus;

import static com.minovik.xoptimus.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.minovik.xoptimus.helper.SharedProperty;
import com.minovik.xoptimus.ui.Dashboard;
import com.minovik.xoptimus.ui.Login;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The Login window's panels against the cloud stand-in, clicked as a user does. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AccountTest {

	static File dir;
	static Login login;
	static final String EMAIL = "asha@example.com";

	@BeforeAll
	static void open() throws Exception {
		// The tests read OTP codes and database values from the folder cloudApp returns.
		dir = cloudApp();
		// Building and showing the window on the event thread through invokeAndWait means it
		// exists before the first test runs.
		EventQueue.invokeAndWait(() -> {
			login = new Login();
			Login.frame.setVisible(true);
		});
	}

	static void type(String field, String text) throws Exception {
		((JTextComponent) field(login, field)).setText(text);
	}

	/**
	 * Clicks the component that cell finds from the named field plus a column and row, then
	 * returns what closeDialog gives back from the dialog that click opened.
	 */
	static String press(String sibling, int column, int row) throws Exception {
		click(cell((java.awt.Component) field(login, sibling), column, row));
		return closeDialog();
	}

	@Test
	@Order(1)
	void signUpChecksEachFieldThenRegisters() throws Exception {
		((JComboBox<?>) field(login, "signUpCountryBox")).setSelectedItem("91-India");
		// Each attempt fixes one field, so every assertion expects the message for the next empty
		// or invalid field in form order.
		assertEquals("First Name is Empty", press("RFname", 2, 25));
		type("RFname", "Asha");
		type("RLname", "Rao");
		type("REmail", "asha@example");
		assertEquals("Email is Empty/Not Valid", press("RFname", 2, 25));
		type("REmail", EMAIL);
		type("RMobile", "12345");
		assertEquals("Mobile is Empty/Not Valid", press("RFname", 2, 25));
		type("RMobile", "9876543210");
		type("RPwd", "secret");
		// "secret" breaks several rules at once, and the message must name length, uppercase and
		// digit together.
		String rules = press("RFname", 2, 25);
		assertTrue(rules.contains("at least 8") && rules.contains("uppercase") && rules.contains("digit"), rules);
		type("RPwd", "Secret#123");
		type("RCpwd", "Secret#124");
		assertEquals("Password mismatch", press("RFname", 2, 25));
		type("RCpwd", "Secret#123");
		assertEquals("Sign up successful .Proceed with Login", press("RFname", 2, 25));
		// A second sign-up with the same email is refused.
		assertTrue(press("RFname", 2, 25).contains("already registered"));
	}

	@Test
	@Order(2)
	void signInGoesThroughEmailAndSmsOtpToTheDashboard() throws Exception {
		assertEquals("Username/Password field is empty", press("Username", 2, 14));
		type("Username", EMAIL);
		type("Password", "Wrong#123");
		assertEquals("Login failed", press("Username", 2, 14));
		type("Password", "Secret#123");
		((JCheckBox) field(Login.class, "rememberMe")).setSelected(true);
		assertEquals("Please check your email for OTP", press("Username", 2, 14));

		// The trailing letter makes the code wrong whatever OTP was sent.
		type("emailOtpField", "000000x");
		click((java.awt.Component) field(login, "btnSubmitOtpe"));
		assertEquals("Invalid OTP", closeDialog());
		type("emailOtpField", otp(dir));
		click((java.awt.Component) field(login, "btnSubmitOtpe"));
		assertEquals("Email verified", closeDialog());
		type("mobileOtpField", otp(dir));
		click((java.awt.Component) field(login, "btnSubmitOtpp"));
		assertEquals("Mobile number verified. Login to proceed", closeDialog());

		// Once both codes are verified, the same credentials log in and the Dashboard must show
		// within 20 seconds.
		assertEquals("Login Successful", press("Username", 2, 14));
		await("the Dashboard", 20, () -> Dashboard.frame != null && Dashboard.frame.isShowing());
		assertEquals("1", SharedProperty.get("logged"));
		assertEquals("1", SharedProperty.get("ux"));
		assertNotEquals("-", query(dir, "select auth_token from charger_params where id=1"));
		assertNotNull(query(dir, "select user_key from charger_params where id=1"));
	}

	@Test
	@Order(3)
	void rememberMeKeepsThePasswordEncryptedAndRestoresIt() throws Exception {
		String stored = query(dir, "select Password from charger_params where id=1");
		// The stored password must differ from the plain text, yet a fresh Login must put the
		// plain text back.
		assertNotEquals("Secret#123", stored);
		assertEquals("1", query(dir, "select Remember_me from charger_params where id=1"));
		EventQueue.invokeAndWait(() -> {
			login = new Login();
			Login.RememberCheckPoint(null);
		});
		assertEquals(EMAIL, ((JTextComponent) field(Login.class, "Username")).getText());
		assertEquals("Secret#123", ((JTextComponent) field(Login.class, "Password")).getText());
	}

	@Test
	@Order(4)
	void forgotPasswordSetsANewPassword() throws Exception {
		type("resetEmailField", "nobody@example.com");
		// An unknown email is refused before any OTP is sent.
		assertEquals("Email not registered", press("resetEmailField", 1, 6));
		type("resetEmailField", EMAIL);
		assertEquals("OTP sent to your email", press("resetEmailField", 1, 6));
		type("resetOtpField", otp(dir));
		type("newPasswordField", "Better#456");
		type("confirmPasswordField", "Better#456");
		assertEquals("Password updated. Login to proceed", press("resetOtpField", 1, 8));
		type("Username", EMAIL);
		type("Password", "Better#456");
		// The old password is replaced, so only the new one is used here.
		assertEquals("Login Successful", press("Username", 2, 14));
	}

	@Test
	@Order(5)
	void googleSignInAddsTheMobileAndLogsIn() throws Exception {
		SharedProperty.put("logged", "0");
		// A Google sign-in for an account without a mobile number first shows this prompt.
		assertEquals("Please add your mobile number", press("Username", 2, 16));
		long asked = System.nanoTime();
		// An empty task run through invokeAndWait returns within a second only while the event
		// thread is not held up by the sign-in polling.
		EventQueue.invokeAndWait(() -> { });
		assertTrue(System.nanoTime() - asked < 1_000_000_000L, "the window froze while the sign-in was polled");
		// After 2.5 seconds no prompt may be open again, which shows polling does not repeat it.
		Thread.sleep(2500);
		assertNull(openPane(), "the prompt came again");
		String state = SharedProperty.get("google_state");
		// The 10-character state must appear as the state parameter of the opened authorisation
		// URL.
		assertEquals(10, state.length());
		await("the Google page", 20, () -> opened().contains("accounts.google.com/o/oauth2/v2/auth?") && opened().contains("&state=" + state + "&"));
		JPanel mobileAdd = (JPanel) field(login, "MobileAdd");
		// The add-mobile panel counts as shown once it has a parent.
		await("the add-mobile panel", 60, () -> mobileAdd.getParent() != null);
		((JComboBox<?>) field(login, "mobileCountryBox")).setSelectedItem("91-India");
		type("mobileNumberField", "9876501234");
		click((java.awt.Component) field(login, "btnSubmitMobile"));
		await("the SMS OTP", 60, () -> "2".equals(SharedProperty.get("r_type")));
		type("mobileOtpField", otp(dir));
		click((java.awt.Component) field(login, "btnSubmitOtpp"));
		assertEquals("Login Successful", closeDialog());
		assertEquals("1", SharedProperty.get("logged"));
	}

	@Test
	@Order(6)
	void storeAndHelpOpenTheBrowserAndTheMailClient() throws Exception {
		// Deleting OPENED clears earlier launches, so only this test's browser and mail openings
		// are checked.
		OPENED.delete();
		click(Dashboard.menuicon);
		await("the menu", 20, () -> label(Dashboard.frame, "Xoptimus Store") != null);
		click(label(Dashboard.frame, "Xoptimus Store"));
		// Help is on the Login window, so a new Login is built to reach it.
		EventQueue.invokeAndWait(() -> login = new Login());
		click(label(Login.frame, "Help ?"));
		// Each opened target is a whole line in the file opened() reads, hence the trailing
		// newline in both checks.
		await("the store page", 20, () -> opened().contains("https://www.shop.example/products.html\n"));
		await("the support address", 20, () -> opened().contains("mailto:support@helpdesk.example\n"));
	}
}
