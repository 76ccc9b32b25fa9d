package com.minovik.xoptimus.ui;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.minovik.xoptimus.api.ApiHelper;
import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.ReferenceUtils;
import com.minovik.xoptimus.helper.SharedProperty;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UiUtils {

	private static final Logger logger = LoggerFactory.getLogger(UiUtils.class);
	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Mode "1" signs in with email and password, mode "2" asks for the token of the Google state kept in
	 * "google_state". Returns "1" logged in, "2" failed, "3" SMS OTP needed, "4" mobile missing, "5" email
	 * OTP needed, "6" server unreachable, "7" Google sign-in not finished. For 3 to 5 the server's
	 * temp_token is kept for the next panel.
	 */
	public static String loginFunction(String mode, String user, String password) {
		// A new 20-character client id each call; on success it is saved with the auth data, so
		// the id sent and the id stored always match.
		String clientId = ReferenceUtils.generateRandomString(20);
		String response = mode.equals("1") ? ApiHelper.SignInApi(password, user, clientId)
				: ApiHelper.GoogleTokenApi(SharedProperty.get("google_state"), clientId);
		JsonNode json;
		try {
			// Any response that does not parse as JSON, whatever its cause, becomes "6".
			json = mapper.readTree(response);
		} catch (Exception e) {
			logger.error("1:- " + e.toString());
			return "6";
		}
		String status = json.path("status").asText();
		if (!status.equals("Success")) {
			// Only in Google mode does "Pending" mean the sign-in is not finished yet, so the
			// caller can poll again; every other failure is "2".
			return mode.equals("2") && status.equals("Pending") ? "7" : "2";
		}
		JsonNode data = json.path("Data");
		String type = data.path("type").asText();
		if (type.equals("1")) {
			DatabaseUpdater.UpdateAuth(data.toString(), clientId);
			SharedProperty.put("logged", "1");
		} else if (type.equals("3") || type.equals("4") || type.equals("5")) {
			SharedProperty.put("temp_token", data.path("temp_token").asText());
		} else {
			return "2";
		}
		return type;
	}

	/** Shows the charger state and the minutes DatabaseUpdater works out, once the Dashboard exists. */
	public static void setChargeStatus(int percent, int chargerStatus) {
		// Battery readings can arrive before the Dashboard is built; they are dropped until then.
		if (Dashboard.chargingStatus == null) {
			return;
		}
		String minutes = DatabaseUpdater.remainingTimeCalculate(percent, chargerStatus);
		// "-" means no estimate, and the label is blanked with a space.
		String rate = minutes.equals("-") ? " "
				: (chargerStatus == 1 ? "Full in " : "Battery left for ") + minutes + " min";
		// The labels are only changed on the Swing thread.
		SwingUtilities.invokeLater(() -> {
			Dashboard.chargingStatus.setText(chargerStatus == 1 ? "Charging" : "Not Charging");
			Dashboard.charge_dis_rate.setText(rate);
		});
	}
}
