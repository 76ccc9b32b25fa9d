/*
 * Stand-in for the cloud server that ApiHelper posts to (run on this machine; the app reaches it
 * through -Dxoptimus.api.url). Accounts, OTPs, sessions, synced battery rows and support messages
 * are kept for real and saved to a JSON file; OTPs it "sends" by email or SMS are printed to its log.
 * The Google sign-in part is plain: a registered state signs in one Google account. The licence part
 * (device link, licence key, licence check, trial) always refuses.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.UUID;

public class CloudServer {

	private static final ObjectMapper mapper = new ObjectMapper();
	private static final SecureRandom random = new SecureRandom();
	private static final String GOOGLE_EMAIL = System.getProperty("cloud.google.email", "google.user@example.com");
	private final File store;
	/** users: email -> account; tokens: temp or session token -> {email, kind, otp}; states: Google states. */
	private final ObjectNode data;

	public CloudServer(File store) throws IOException {
		this.store = store;
		data = store.exists() ? (ObjectNode) mapper.readTree(store) : mapper.createObjectNode();
		for (String part : new String[] { "users", "tokens", "states" }) {
			if (!data.has(part)) {
				data.putObject(part);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File store = new File(args.length > 1 ? args[1] : "cloud-data.json");
		new CloudServer(store).start(port);
		System.out.println("Cloud stand-in on http://127.0.0.1:" + port + "/ (data in " + store + ")");
	}

	public int start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	private JsonNode user(String email) {
		return data.with("users").get(email);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		ObjectNode answer;
		try {
			JsonNode body = mapper.readTree(exchange.getRequestBody().readAllBytes());
			String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			answer = route(path.substring(path.lastIndexOf('/') + 1), body == null ? mapper.createObjectNode() : body,
					exchange.getRequestHeaders().getFirst("token"));
			mapper.writerWithDefaultPrettyPrinter().writeValue(store, data);
		} catch (Exception e) {
			answer = reply("Failed", "Bad request: " + e);
		}
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private ObjectNode route(String call, JsonNode body, String token) {
		switch (call) {
			case "signup": return signUp(body);
			case "login": return login(user(body.path("email").asText()), body.path("password").asText(), false);
			case "guest_profile":
				data.with("states").put(body.path("state").asText(), "");
				return reply("Success", "State registered");
			case "guest_google_token": return googleToken(body.path("state").asText());
			case "mobile_validate": return addMobile(body);
			case "confirm_email": return confirmEmail(body);
			case "mobile_verified": return confirmMobile(body);
			case "forgot_password": return forgotPassword(body.path("email").asText());
			case "new_password": return newPassword(body);
			case "user_device_link":
			case "user_license_link":
			case "user_license_check":
			case "trial_activation":
				return reply("Failed", "License server refused the request");
			default:
				break;
		}
		ObjectNode user = session(token);
		if (user == null) {
			return reply("Failed", "Unauthorized");
		}
		switch (call) {
			case "logout":
				data.with("tokens").remove(token);
				return reply("Success", "Logged out");
			case "password_change":
				if (!user.path("password").asText().equals(body.path("old_password").asText())) {
					return reply("Failed", "Current password is wrong");
				}
				user.put("password", body.path("new_password").asText());
				return reply("Success", "Password changed");
			case "authenticate_support":
				user.withArray("support").add(mapper.createObjectNode().put("subject", body.path("subject").asText())
						.put("msg", body.path("msg").asText()));
				System.out.println("Support message from " + user.path("email").asText() + ": " + body.path("subject").asText());
				return reply("Success", "Your message has been sent to support");
			case "user_laptop_data_sync":
				body.path("bat_data").forEach(user.withArray("rows")::add);
				return reply("Success", "Data synced");
			case "user_laptop_sync": return laptopSync(user, body);
			default:
				return reply("Failed", "Unknown call " + call);
		}
	}

	private ObjectNode signUp(JsonNode body) {
		String email = body.path("email").asText();
		if (email.isEmpty() || body.path("password").asText().isEmpty()) {
			return reply("Failed", "Email and password are required");
		}
		if (user(email) != null) {
			return reply("Failed", "Email already registered");
		}
		ObjectNode user = data.with("users").putObject(email);
		user.put("email", email).put("fname", body.path("fname").asText()).put("lname", body.path("lname").asText())
				.put("password", body.path("password").asText()).put("country_code", body.path("country_code").asText())
				.put("number", body.path("number").asText()).put("email_verified", false).put("mobile_verified", false)
				.put("user_key", UUID.randomUUID().toString().replace("-", ""));
		return reply("Success", "Sign up successful");
	}

	/** Signs a user in, or names the step still missing: 5 email OTP, 4 add mobile, 3 SMS OTP. */
	private ObjectNode login(JsonNode account, String password, boolean google) {
		if (account == null || (!google && !account.path("password").asText().equals(password))) {
			return reply("Failed", "Invalid email or password");
		}
		ObjectNode user = (ObjectNode) account;
		ObjectNode answer = reply("Success", "Login");
		ObjectNode out = answer.putObject("Data");
		if (!user.path("email_verified").asBoolean()) {
			out.put("type", "5").put("temp_token", otpToken(user, "email"));
		} else if (user.path("number").asText().isEmpty()) {
			out.put("type", "4").put("temp_token", otpToken(user, "none"));
		} else if (!user.path("mobile_verified").asBoolean()) {
			out.put("type", "3").put("temp_token", otpToken(user, "mobile"));
		} else {
			String token = newToken();
			data.with("tokens").putObject(token).put("email", user.path("email").asText()).put("kind", "session");
			out.put("type", "1").put("auth_token", token).put("user_key", user.path("user_key").asText());
		}
		return answer;
	}

	private ObjectNode googleToken(String state) {
		if (!data.with("states").has(state)) {
			return reply("Pending", "Google sign-in not finished");
		}
		if (user(GOOGLE_EMAIL) == null) {
			data.with("users").putObject(GOOGLE_EMAIL).put("email", GOOGLE_EMAIL).put("fname", "Google").put("lname", "User")
					.put("password", "").put("number", "").put("email_verified", true).put("mobile_verified", false)
					.put("google", true).put("user_key", UUID.randomUUID().toString().replace("-", ""));
		}
		return login(user(GOOGLE_EMAIL), null, true);
	}

	private ObjectNode addMobile(JsonNode body) {
		ObjectNode user = byOtpToken(body.path("temp_token").asText(), null);
		String number = body.path("number").asText();
		if (user == null) {
			return reply("Failed", "Session expired, please sign in again");
		}
		if (!number.matches("\\d{6,15}") || !body.path("country_code").asText().matches("\\d{1,3}")) {
			return reply("Failed", "Incorrect number");
		}
		user.put("country_code", body.path("country_code").asText()).put("number", number).put("mobile_verified", false);
		ObjectNode answer = reply("Success", "OTP sent to your mobile");
		answer.putObject("Data").put("temp_token", otpToken(user, "mobile")).put("type", user.path("google").asBoolean() ? "2" : "1");
		return answer;
	}

	private ObjectNode confirmEmail(JsonNode body) {
		ObjectNode user = byOtpToken(body.path("temp_token").asText(), body.path("otp").asText());
		if (user == null) {
			return reply("Failed", "Invalid OTP");
		}
		user.put("email_verified", true);
		ObjectNode answer = reply("Success", "Email verified");
		if (!user.path("mobile_verified").asBoolean() && !user.path("number").asText().isEmpty()) {
			answer.putObject("Data").put("type", "2").put("temp_token", otpToken(user, "mobile"));
		} else {
			answer.putObject("Data").put("type", "3");
		}
		return answer;
	}

	private ObjectNode confirmMobile(JsonNode body) {
		ObjectNode user = byOtpToken(body.path("temp_token").asText(), body.path("otp").asText());
		if (user == null) {
			return reply("Failed", "Invalid OTP");
		}
		user.put("mobile_verified", true);
		return reply("Success", "Mobile number verified. Login to proceed");
	}

	private ObjectNode forgotPassword(String email) {
		JsonNode user = user(email);
		if (user == null) {
			return reply("Failed", "Email not registered");
		}
		ObjectNode answer = reply("Success", "OTP sent to your email");
		answer.putObject("Data").put("temp_token", otpToken((ObjectNode) user, "email"));
		return answer;
	}

	private ObjectNode newPassword(JsonNode body) {
		ObjectNode user = byOtpToken(body.path("temp_token").asText(), body.path("otp").asText());
		if (user == null) {
			return reply("Failed", "Invalid OTP");
		}
		user.put("password", body.path("new_password").asText());
		return reply("Success", "Password updated. Login to proceed");
	}

	/** The limits from the newest synced row and the average charge and discharge rates in percent an hour. */
	private ObjectNode laptopSync(ObjectNode user, JsonNode body) {
		JsonNode rows = user.withArray("rows");
		ObjectNode limits = mapper.createObjectNode();
		JsonNode last = rows.size() > 0 ? rows.get(rows.size() - 1) : null;
		limits.put("end_percentage", last == null ? "80" : last.path("stop").asText("80"));
		limits.put("start_percentage", last == null ? "40" : last.path("start").asText("40"));
		limits.put("charge_rate", rate(rows, "charging"));
		limits.put("discharge_rate", rate(rows, "not charging"));
		user.set("laptop", body.path("bat_data").path(0));
		ObjectNode answer = reply("Success", "Synced");
		answer.put("Data", limits.toString());
		return answer;
	}

	private static String rate(JsonNode rows, String status) {
		DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		double percent = 0, hours = 0;
		for (int i = 1; i < rows.size(); i++) {
			JsonNode a = rows.get(i - 1), b = rows.get(i);
			if (!status.equals(a.path("bat_status").asText()) || !status.equals(b.path("bat_status").asText())) {
				continue;
			}
			try {
				double h = ChronoUnit.SECONDS.between(LocalDateTime.parse(a.path("time").asText(), format),
						LocalDateTime.parse(b.path("time").asText(), format)) / 3600.0;
				if (h > 0 && h < 1) {
					percent += Math.abs(b.path("bat_percentage").asDouble() - a.path("bat_percentage").asDouble());
					hours += h;
				}
			} catch (Exception e) {
				// a row without a readable time is left out
			}
		}
		return percent > 0 ? String.format("%.2f", percent / hours) : "-";
	}

	private String otpToken(ObjectNode user, String channel) {
		String token = newToken();
		String otp = String.format("%06d", random.nextInt(1_000_000));
		data.with("tokens").putObject(token).put("email", user.path("email").asText()).put("kind", "temp").put("otp", otp);
		if (!channel.equals("none")) {
			System.out.println("OTP " + otp + " sent by " + (channel.equals("email") ? "email to " + user.path("email").asText()
					: "SMS to +" + user.path("country_code").asText() + " " + user.path("number").asText()));
		}
		return token;
	}

	/** The user of a temp token; with an OTP given, the OTP must match and the token is used up. */
	private ObjectNode byOtpToken(String token, String otp) {
		JsonNode entry = data.with("tokens").get(token);
		if (entry == null || !entry.path("kind").asText().equals("temp") || (otp != null && !entry.path("otp").asText().equals(otp))) {
			return null;
		}
		if (otp != null) {
			data.with("tokens").remove(token);
		}
		return (ObjectNode) user(entry.path("email").asText());
	}

	private ObjectNode session(String token) {
		JsonNode entry = token == null ? null : data.with("tokens").get(token);
		return entry != null && entry.path("kind").asText().equals("session") ? (ObjectNode) user(entry.path("email").asText()) : null;
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
	}

	private static ObjectNode reply(String status, String message) {
		return mapper.createObjectNode().put("status", status).put("message", message);
	}
}
