/*
 * Checks the static rules in ReferenceUtils and the reading in SystemDetails.batteryStatus. The
 * validators and the password encryption are called directly. The battery test first lays out
 * power-supply files through TestSupport.battery and then compares the exact JSON text.
 */
package com.minovik.xoptimus;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.minovik.xoptimus.helper.ReferenceUtils;
import com.minovik.xoptimus.helper.SystemDetails;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The rules that sign-up, remember-me and the battery reading rest on. */
class RulesTest {

	@Test
	void passwordRulesNameEachMissingKind() throws Exception {
		// isValidPwd returns JSON text rather than an object, so it is parsed here. The test
		// expects "abc" to fail four separate checks, one error entry for each.
		JsonNode weak = new ObjectMapper().readTree(ReferenceUtils.isValidPwd("abc"));
		assertFalse(weak.get("flag").asBoolean());
		assertEquals(4, weak.get("error").size());
		JsonNode strong = new ObjectMapper().readTree(ReferenceUtils.isValidPwd("Secret#123"));
		assertTrue(strong.get("flag").asBoolean());
		assertEquals(0, strong.get("error").size());
		// The only change from the strong password is a space, and that alone makes the flag
		// false.
		assertFalse(new ObjectMapper().readTree(ReferenceUtils.isValidPwd("Secret #123")).get("flag").asBoolean());
	}

	@Test
	void emailAndMobileChecks() {
		assertTrue(ReferenceUtils.validateEmailAddress("a.b+c@mail.example.com"));
		// The test expects an address whose domain has no dot to be rejected, and the empty string
		// as well.
		assertFalse(ReferenceUtils.validateEmailAddress("a@b"));
		assertFalse(ReferenceUtils.validateEmailAddress(""));
		// Numbers must carry a dialling code, a dash and then the digits. Ten digits after the
		// code pass; five digits, no digits or no code prefix all fail.
		assertTrue(ReferenceUtils.validateMobileNumber("91-9876543210"));
		assertTrue(ReferenceUtils.validateMobileNumber("1-2015550123"));
		assertFalse(ReferenceUtils.validateMobileNumber("91-12345"));
		assertFalse(ReferenceUtils.validateMobileNumber("91-"));
		assertFalse(ReferenceUtils.validateMobileNumber("9876543210"));
	}

	@Test
	void countryListGivesCodeThenCountry() {
		String[] countries = ReferenceUtils.countryList();
		assertTrue(Arrays.asList(countries).contains("91-India"));
		// Every entry must start with one to three digits and a dash, followed by at least one
		// character.
		assertTrue(Arrays.stream(countries).allMatch(c -> c.matches("\\d{1,3}-.+")));
	}

	@Test
	void rememberedPasswordIsEncryptedAndComesBack() {
		String sealed = ReferenceUtils.EncryptPassword("Secret#123");
		assertFalse(sealed.contains("Secret"));
		// Encrypting the same text twice gives different results, so a sealed value can't be
		// compared with another one; it can only be decrypted.
		assertNotEquals(sealed, ReferenceUtils.EncryptPassword("Secret#123"));
		assertEquals("Secret#123", ReferenceUtils.DecryptPassword(sealed));
		// Text that was never encrypted decrypts to the empty string instead of throwing.
		assertEquals("", ReferenceUtils.DecryptPassword("not sealed"));
	}

	@Test
	void batteryStatusReadsTheKernelStandIn() throws Exception {
		// With 7 percent and the adapter offline the reply holds Offline and "7". With no BAT0
		// folder the battery life is "Unknown".
		TestSupport.battery(7, false);
		assertEquals("{\"ACLineStatus\":\"Offline\",\"Battery Life\":\"7\"}", SystemDetails.batteryStatus());
		TestSupport.battery(null, true);
		assertEquals("{\"ACLineStatus\":\"Online\",\"Battery Life\":\"Unknown\"}", SystemDetails.batteryStatus());
	}
}
