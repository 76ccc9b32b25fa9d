package com.minovik.xoptimus.helper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared helpers: JSON building, random values, the remembered-password cipher and the sign-up checks.
 */
public class ReferenceUtils {

	private static final Logger logger = LoggerFactory.getLogger(ReferenceUtils.class);
	private static final ObjectMapper mapper = new ObjectMapper();
	private static final SecureRandom random = new SecureRandom();
	private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static String mapToJson(Map<String, String> map) {
		return mapObjToJson(new HashMap<String, Object>(map));
	}

	public static String mapObjToJson(Map<String, Object> map) {
		try {
			return mapper.writeValueAsString(map);
		} catch (JsonProcessingException e) {
			logger.error("1:- " + e.toString());
			return "{}";
		}
	}

	public static String generateRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
		}
		return sb.toString();
	}

	/** A random number of exactly the given count of digits (1 to 18), with no leading zero. */
	public static Long createRandomNumber(long digits) {
		long low = (long) Math.pow(10, digits - 1);
		return low + (long) (random.nextDouble() * 9 * low);
	}

	/** AES-GCM under a key tied to this user's home folder; the result is Base64 of IV and cipher text. */
	public static String EncryptPassword(String password) {
		try {
			byte[] iv = new byte[12];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, passwordKey(), new GCMParameterSpec(128, iv));
			byte[] sealed = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
		} catch (Exception e) {
			logger.error("2:- " + e.toString());
			return "";
		}
	}

	public static String DecryptPassword(String encrypted) {
		try {
			byte[] all = Base64.getDecoder().decode(encrypted);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, passwordKey(), new GCMParameterSpec(128, all, 0, 12));
			return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
		} catch (Exception e) {
			logger.error("3:- " + e.toString());
			return "";
		}
	}

	private static SecretKeySpec passwordKey() throws Exception {
		byte[] seed = (Constants.APP_ID + System.getProperty("user.home")).getBytes(StandardCharsets.UTF_8);
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(seed), "AES");
	}

	/** "code-Country" for every region the phone number library knows, by country name. */
	public static String[] countryList() {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		return util.getSupportedRegions().stream()
				.map(region -> new Locale("", region).getDisplayCountry(Locale.ENGLISH) + "\u0000" + util.getCountryCodeForRegion(region))
				.sorted()
				.map(entry -> entry.split("\u0000")[1] + "-" + entry.split("\u0000")[0])
				.toArray(String[]::new);
	}

	public static String isValidPwd(String password) {
		List<String> errors = new ArrayList<>();
		if (password == null || password.length() < 8) {
			errors.add("Password must be at least 8 characters long");
		}
		String value = password == null ? "" : password;
		if (!value.matches(".*[A-Z].*")) {
			errors.add("Password must contain an uppercase letter");
		}
		if (!value.matches(".*[a-z].*")) {
			errors.add("Password must contain a lowercase letter");
		}
		if (!value.matches(".*[0-9].*")) {
			errors.add("Password must contain a digit");
		}
		if (!value.matches(".*[^A-Za-z0-9].*")) {
			errors.add("Password must contain a special character");
		}
		if (value.contains(" ")) {
			errors.add("Password must not contain spaces");
		}
		ObjectNode result = mapper.createObjectNode();
		result.put("flag", errors.isEmpty());
		errors.forEach(result.putArray("error")::add);
		return result.toString();
	}

	public static boolean validateEmailAddress(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** Takes "code-number", for example "91-9876543210", and checks the number against its country's plan. */
	public static boolean validateMobileNumber(String codeAndNumber) {
		String[] parts = codeAndNumber == null ? new String[0] : codeAndNumber.split("-", 2);
		if (parts.length != 2 || !parts[0].matches("\\d{1,3}") || !parts[1].matches("\\d{4,15}")) {
			return false;
		}
		try {
			PhoneNumberUtil util = PhoneNumberUtil.getInstance();
			return util.isValidNumber(util.parse("+" + parts[0] + parts[1], null));
		} catch (NumberParseException e) {
			return false;
		}
	}
}
