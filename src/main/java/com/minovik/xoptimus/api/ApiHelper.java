/*
 * Wraps each call to a remote account, licensing and device-sync service as one static method that
 * builds a JSON body with the shared Jackson mapper and posts it to URL plus a fixed path through
 * WebClientUpdated.sendPostRequest. Sign-up, login, Google, OTP and password-reset calls send no
 * headers. Calls made after login first read a locally stored record through
 * DatabaseUpdater.GetDetails and copy its auth_token and client_token into token and client
 * headers. Sign-out also writes placeholder values back through DatabaseUpdater.UpdateAuth, so the
 * stored tokens must come from an earlier login. Every method catches all exceptions, logs them
 * with its own numeric prefix and returns a fixed message string instead of throwing.
 */
package com.minovik.xoptimus.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.Constants;
import com.minovik.xoptimus.helper.ReferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All members are static, so callers never create an instance and all methods share one mapper and
 * one base URL.
 */
public class ApiHelper {
    private static final Logger logger = LoggerFactory.getLogger(ApiHelper.class);
    /**
     * Jackson's ObjectMapper is thread-safe once configured, so this single instance can serve
     * concurrent calls from any method here.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Every endpoint path below is appended to this base, so each must keep its trailing slash and
     * have no leading one. The system property xoptimus.api.url points it elsewhere.
     */
    private static final String URL = System.getProperty("xoptimus.api.url", "https://api.service.example/");
    /**
     * Each method joins exactly one of these paths to URL by plain string concatenation, so the
     * result for SIGN_UP is the base followed directly by user_authenticate/v1/signup/.
     */
    private static final String SIGN_UP = "user_authenticate/v1/signup/";
    private static final String SIGN_IN = "user_authenticate/v1/login/";
    private static final String SIGN_OUT = "user_authenticate/v1/logout/";
    private static final String GUEST_PROFILE = "user_authenticate/guest_profile/";
    private static final String GUEST_TOKEN = "user_authenticate/guest_google_token/";
    private static final String MOBILE_ADD = "user_authenticate/mobile_validate/";
    private static final String EMAIL_VERIFIED = "user_authenticate/v1/confirm_email/";
    private static final String MOBILE_VERIFIED = "user_authenticate/v1/mobile_verified/";
    private static final String FORGOT_PASSWORD = "user_authenticate/v1/forgot_password/";
    private static final String NEW_PASSWORD = "user_authenticate/v1/new_password/";
    private static final String PASSWORD_CHANGE = "user_authenticate/v1/password_change/";
    private static final String CONTACT_US = "user_authenticate/v1/authenticate_support/";
    /**
     * Every method for the smartcharger paths sends the token and client headers. The data-sync
     * call takes them from stored record value 1, the transaction-sync caller passes them in, and
     * the others use record value 5.
     */
    private static final String USER_DETAIL_SYNC = "smartcharger/user_laptop_sync/";
    private static final String USER_TRANS_DATA_SYNC = "smartcharger/user_laptop_data_sync/";
    private static final String USER_DEVICE_LINK = "smartcharger/user_device_link/";
    private static final String LICENSE_KEY = "smartcharger/user_license_link/";
    private static final String LICENSE_CHECK = "smartcharger/user_license_check/";
    private static final String TRIAL_ACTIVATE = "smartcharger/trial_activation/";

    // signup
    public static String SignUpApi(String firstName, String lastName, String email,
                                   String mobile, String countryCode, String password) {
        String url = URL + SIGN_UP;
        try {
            // HashMap gives no key order, so the JSON field order can change between runs. The
            // server must read fields by name.
            Map<String, String> payload = new HashMap<>();
            payload.put("fname", firstName);
            payload.put("lname", lastName);
            payload.put("email", email);
            payload.put("number", mobile);
            payload.put("country_code", countryCode);
            payload.put("password", password);
            // The same password fills both password and cpassword, so any confirmation check the
            // server makes on these two fields always matches.
            payload.put("cpassword", password);
            payload.put("app_id", Constants.APP_ID);

            String payloadString = objectMapper.writeValueAsString(payload);
            // A null header map marks this as an unauthenticated call; no token exists before
            // sign-up.
            return WebClientUpdated.sendPostRequest(url, payloadString, null);
        } catch (Exception e) {
            // The catch covers both serialization and request failures. The caller gets a plain
            // sentence rather than JSON and has to tell it apart from a real response.
            logger.error("1: " + e.toString());
            return "Error occurred while signing up.";
        }
    }

    // login
    public static String SignInApi(String password, String email, String clientId) {
        String url = URL + SIGN_IN;
        try {
            Map<String, String> payload = new HashMap<>();
            payload.put("password", password);
            payload.put("email", email);
            // client_id is passed through unchanged from the caller, together with the application
            // id from Constants.
            payload.put("client_id", clientId);
            payload.put("app_id", Constants.APP_ID);

            String payloadString = objectMapper.writeValueAsString(payload);
            return WebClientUpdated.sendPostRequest(url, payloadString, null);
        } catch (Exception e) {
            logger.error("2: " + e.toString());
            return "Error occurred while sign in";
        }
    }

    // logout
    public static String SignOutApi() {
        // Sign-out is a two-step sequence: post the logout with the stored tokens, then overwrite
        // the local auth fields. The response of the first step is not read, so the local clear
        // runs whatever the server answered.
        String url = URL + SIGN_OUT;
        try {
            Map<String, String> item = new HashMap<>();
            item.put("value", "5");
            // The stored record selected by value 5 is the one the authenticated calls read
            // auth_token, client_token, user_key and param4 from.
            String sysValue = DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item));
            JsonNode jsonNode = objectMapper.readTree(sysValue);
            if (jsonNode != null) {
                if (jsonNode.get("auth_token").asText() != null) {
                    Map<String, String> header = new HashMap<>();
                    // has() is checked before each get(), so a record without client_token still
                    // sends the header, with the value NA.
                    header.put("token", jsonNode.has("auth_token") ? jsonNode.get("auth_token").asText() : "NA");
                    header.put("client", jsonNode.has("client_token") ? jsonNode.get("client_token").asText() : "NA");
                    // The body is an empty JSON object; the session is identified only by the two
                    // headers.
                    WebClientUpdated.sendPostRequest(url, "{}", header);
                }
            }
            // The hyphen placeholders replace both tokens while user_key is carried over from the
            // stored record. The user stays known locally but no longer holds a session.
            ObjectNode data = objectMapper.createObjectNode();
            data.put("auth_token", "-");
            data.put("client_id", "-");
            // If the record has no user_key, get returns null and this line throws after the
            // logout post was already sent. In that case the local tokens stay in place and the
            // error string is returned.
            data.put("user_key", jsonNode.get("user_key").asText());
            DatabaseUpdater.UpdateAuth(objectMapper.writeValueAsString(data), "-");
            return "ok";
        } catch (Exception e) {
            logger.error("3: " + e.toString());
            return "Error occurred while sign out";
        }
    }
    // guest
    public static String GoogleLoginApi(String state) {
        // The caller's state value is sent with the application id; the reply is returned as-is
        // for the caller to read.
        String url = URL + GUEST_PROFILE;
        try {
            Map<String, String> payload = new HashMap<>();
            payload.put("state", state);
            payload.put("app_id", Constants.APP_ID);

            String payloadString = objectMapper.writeValueAsString(payload);
            return WebClientUpdated.sendPostRequest(url, payloadString, null);
        } catch (Exception e) {
            logger.error("4: " + e.toString());
            return "Error occurred while google login.";
        }
    }
    // google token
    public static String GoogleTokenApi(String state, String clientId) {
        // This call sends the same state as the guest profile call, together with a client id, to
        // a separate token endpoint.
        String url = URL + GUEST_TOKEN;
        try {
            Map<String, String> payload = new HashMap<>();
            payload.put("state", state);
            payload.put("client_id", clientId);
            payload.put("app_id", Constants.APP_ID);

            String payloadString = objectMapper.writeValueAsString(payload);
            return WebClientUpdated.sendPostRequest(url, payloadString, null);
        } catch (Exception e) {
            logger.error("5: " + e.toString());
            return "Error occurred while google token";
        }
    }
    // add mobile
    public static String AddMobileNumberApi(String tempToken, String countryCode, String mobile) {
        // These unauthenticated follow-up calls identify the user by the temp_token from an
        // earlier reply instead of by headers. This one also sends no app_id.
        String url = URL + MOBILE_ADD;
        try {
            Map<String, String> payload = new HashMap<>();
            payload.put("temp_token", tempToken);
            payload.put("country_code", countryCode);
            payload.put("number", mobile);

            String payloadString = objectMapper.writeValueAsString(payload);
            return WebClientUpdated.sendPostRequest(url, payloadString, null);
        } catch (Exception e) {
            logger.error("6: " + e.toString());
            return "Error occurred while mobile add";
        }
    }
    // verify_email
    public static String VerifyEmailApi(String tempToken, String otp) {
        // The payload here is temp_token plus otp; the mobile check below sends the same two
        // fields to a different path.
        String url = URL + EMAIL_VERIFIED;
        try {
            Map<String, String> payload = new HashMap<>();
            payload.put("temp_token", tempToken);
            payload.put("otp", otp);

            String payloadString = objectMapper.writeValueAsString(payload);
            return WebClientUpdated.sendPostRequest(url, payloadString, null);
        } catch (Exception e) {
            logger.error("7: " + e.toString());
            return "Error occurred while email verify.";
        }
    }
    // verify mobile
    public static String VerifyMobileApi(String tempToken, String otp) {
        String url = URL + MOBILE_VERIFIED;
        try {
            Map<String, String> payload = new HashMap<>();
            payload.put("temp_token", tempToken);
            payload.put("otp", otp);

            String payloadString = objectMapper.writeValueAsString(payload);
            return WebClientUpdated.sendPostRequest(url, payloadString, null);
        } catch (Exception e) {
            logger.error("8: " + e.toString());
            return "Error occurred while mobile verify.";
        }
    }

    // Change password
    public static String ChangePasswordApi(Map<String,String> passwordData) {
        // passwordData is serialized as it stands, so the caller decides the field names the
        // endpoint receives. Unlike the calls above, every return here is a status string or the
        // raw server reply.
        String url = URL + PASSWORD_CHANGE;
        try {
            Map<String, String> item = new HashMap<>();
            item.put("value", "5");
            String sysValue = DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item));
            JsonNode jsonNode = objectMapper.readTree(sysValue);
            if (jsonNode != null) {
                // A record without auth_token makes get return null and the asText call throw, so
                // that case reaches the catch below rather than the unauthorized return.
                if (jsonNode.get("auth_token").asText() != null) {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", jsonNode.has("auth_token") ? jsonNode.get("auth_token").asText() : "NA");
                    header.put("client", jsonNode.has("client_token") ? jsonNode.get("client_token").asText() : "NA");
                    return WebClientUpdated.sendPostRequest(url, ReferenceUtils.mapToJson(passwordData), header);
                }
                // This and the else branch return the same literal. Callers see one unauthorized
                // result whether the record is null or the token branch is skipped.
                return "{'status':'unauthorized'}";
            }else {
                return "{'status':'unauthorized'}";
            }
        } catch (Exception e) {
            logger.error("9: " + e.toString());
            return "{'status':'Error occurred while password change'}";
        }
    }
    // forgot-password
    public static String ForgotPasswordApi(String email){
        // The reset request carries only email and app_id. The temp_token and otp that the
        // new-password call needs must come from its reply or from the user.
        String url = URL + FORGOT_PASSWORD;
        try {
            Map<String, String> payload = new HashMap<>();
            payload.put("email", email);
            payload.put("app_id", Constants.APP_ID);
            String payloadString = objectMapper.writeValueAsString(payload);
            return WebClientUpdated.sendPostRequest(url, payloadString, null);
        } catch (Exception e) {
            logger.error("10: " + e.toString());
            return "Error occurred while forgot password";
        }
    }

    // newpassword
    public static String NewPasswordApi(String tempToken, String otp, String password) {
        String url = URL + NEW_PASSWORD;
        try {
            Map<String, String> payload = new HashMap<>();
            payload.put("temp_token", tempToken);
            payload.put("otp", otp);
            // As in sign-up, one argument fills both new_password and cnew_password, so the
            // confirmation fields always agree.
            payload.put("new_password", password);
            payload.put("cnew_password", password);

            String payloadString = objectMapper.writeValueAsString(payload);
            return WebClientUpdated.sendPostRequest(url, payloadString, null);
        } catch (Exception e) {
            logger.error("11: " + e.toString());
            return "Error occurred while new password set.";
        }
    }
    // contactus
    public static String ContactSupportApi(String subject, String msg){
        // The support message is posted only after the stored headers are built. Subject and msg
        // go into the body unchanged.
        String url = URL + CONTACT_US;
        try {
            Map<String, String> item = new HashMap<>();
            item.put("value", "5");
            String sysValue = DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item));
            JsonNode jsonNode = objectMapper.readTree(sysValue);
            if(jsonNode != null){
                if(jsonNode.get("auth_token").asText()!=null){
                    Map<String, String> header = new HashMap<>();
                    header.put("token", jsonNode.has("auth_token")? jsonNode.get("auth_token").asText() : "NA");
                    header.put("client", jsonNode.has("client_token")? jsonNode.get("client_token").asText() : "NA");
                    Map<String, String> payload = new HashMap<>();
                    payload.put("subject", subject);
                    payload.put("msg", msg);
                    String payloadString = objectMapper.writeValueAsString(payload);
                    return WebClientUpdated.sendPostRequest(url, payloadString, header);
                }
                // This status uses a capital U, unlike the lower-case unauthorized returned by the
                // other authenticated calls. Callers comparing the text must allow for both.
                return "{'status':'Unauthorized'}";
            }else{
                return "{'status':'Unauthorized'}";
            }
        } catch (Exception e) {
            logger.error("12: " + e.toString());
            return "{'status':'Error occurred while contacting support'}";
        }
    }

    // laptop details
    public static String UserDataSyncMainApi(){
        // Reads stored record value 1, not 5, and builds both the device fields and the headers
        // from that single record. Each field absent from the record is sent as NA instead of
        // being left out.
        String url = URL + USER_DETAIL_SYNC;
        try {
            Map<String, String> item = new HashMap<>();
            item.put("value", "1");
            String sysValue = DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item));
            JsonNode jsonNode = objectMapper.readTree(sysValue);
            Map<String, String> payload = new HashMap<>();
            payload.put("lap_manufacturer", jsonNode.has("Manufacturer")? jsonNode.get("Manufacturer").asText() : "NA");
            payload.put("lap_brand", jsonNode.has("Brand")? jsonNode.get("Brand").asText() : "NA");
            payload.put("lap_model", jsonNode.has("Model")? jsonNode.get("Model").asText() : "NA");
            payload.put("bat_model", jsonNode.has("temperature")? jsonNode.get("temperature").asText() : "NA");
            payload.put("bat_tech", jsonNode.has("Battery_chemistry")? jsonNode.get("Battery_chemistry").asText() : "NA");
            payload.put("bat_capacity", jsonNode.has("Battery_capacity")? jsonNode.get("Battery_capacity").asText() : "NA");
            payload.put("wifi_mac", jsonNode.has("wifi_mac")? jsonNode.get("wifi_mac").asText() : "NA");
            // uuid comes from the record's param4 field. The device and license calls send the
            // same field, read from record value 5.
            payload.put("uuid", jsonNode.has("param4")? jsonNode.get("param4").asText() : "NA");

            Map<String, String> header = new HashMap<>();
            // The headers are taken from record value 1, so they hold real tokens only when that
            // record carries auth_token and client_token. Otherwise both headers are NA.
            header.put("token", jsonNode.has("auth_token")? jsonNode.get("auth_token").asText() : "NA");
            header.put("client", jsonNode.has("client_token")? jsonNode.get("client_token").asText() : "NA");

            // The single payload map is wrapped as a one-element list under bat_data, giving
            // {"bat_data":[{...}]}.
            List<Map<String, String>> dataList = new ArrayList<>();
            dataList.add(payload);
            Map<String, Object> wrappedData = new HashMap<>();
            wrappedData.put("bat_data", dataList);
            String payloadString = objectMapper.writeValueAsString(wrappedData);
            return WebClientUpdated.sendPostRequest(url, payloadString, header);
        } catch (Exception e) {
            logger.error("13: " + e.toString());
            return "Error occurred while data sync.";
        }
    }

    /**
     * Sends a range of stored transaction rows fetched by start and end; the caller supplies the
     * header map. The string from GetTrnData is posted as the body without parsing, so it must
     * already be valid JSON.
     */
    public static String UserDataSyncTransApi(int start, int end, Map<String, String> header) {
        String url = URL + USER_TRANS_DATA_SYNC;
        try {
            String sysValue = DatabaseUpdater.GetTrnData(start, end);
            // The literal error from GetTrnData ends the call before any network request. For
            // example, a failed fetch for rows 0 to 100 returns the data-fetch status and sends
            // nothing.
            if ("error".equals(sysValue)){
                return "{'status':'Data fetch error'}";
            }
            return WebClientUpdated.sendPostRequest(url, sysValue, header);
        } catch (Exception e) {
            logger.error("14: " + e.toString());
            return "{'status':'Error occured while sync to cloud'}";
        }
    }

    // device link
    public static String DeviceLinkApi(String deviceId){
        // Links a caller-supplied device id to the account. The device_uuid is taken from stored
        // param4 and device_type is fixed at 2.
        String url = URL + USER_DEVICE_LINK;
        try {
            Map<String, String> item = new HashMap<>();
            item.put("value", "5");
            String sysValue = DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item));
            JsonNode jsonNode = objectMapper.readTree(sysValue);
            if (jsonNode != null) {
                if (jsonNode.get("auth_token").asText() != null) {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", jsonNode.has("auth_token") ? jsonNode.get("auth_token").asText() : "NA");
                    header.put("client", jsonNode.has("client_token") ? jsonNode.get("client_token").asText() : "NA");
                    Map<String, String> payload = new HashMap<>();
                    payload.put("device_id", deviceId);
                    // get is used here without a has() check, so a record lacking param4 throws
                    // and the catch returns the linking error string.
                    payload.put("device_uuid", jsonNode.get("param4").asText());
                    payload.put("device_type", "2");
                    String payloadString = objectMapper.writeValueAsString(payload);
                    String response = WebClientUpdated.sendPostRequest(url, payloadString, header);
                    return response;
                }
                return "{'status':'unauthorized'}";
            }else {
                return "{'status':'unauthorized'}";
            }
        } catch (Exception e) {
            logger.error("15: " + e.toString());
            return "{'status':'Error occured while linking device '}";
        }
    }

    // license add
    public static String LicenseLinkApi(String licenseKey){
        // Unlike the device link, device_id here is the stored param4 value, not a caller
        // argument, and the caller supplies only the license key.
        String url = URL + LICENSE_KEY;
        try {
            Map<String, String> item = new HashMap<>();
            item.put("value", "5");
            String sysValue = DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item));
            JsonNode jsonNode = objectMapper.readTree(sysValue);
            if (jsonNode != null) {
                if (jsonNode.get("auth_token").asText() != null) {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", jsonNode.has("auth_token") ? jsonNode.get("auth_token").asText() : "NA");
                    header.put("client", jsonNode.has("client_token") ? jsonNode.get("client_token").asText() : "NA");
                    Map<String, String> payload = new HashMap<>();
                    payload.put("license_key", licenseKey);
                    // param4 is read without a has() check, so a missing field ends in the catch
                    // instead of sending NA.
                    payload.put("device_id", jsonNode.get("param4").asText());
                    payload.put("device_type", "2");
                    String payloadString = objectMapper.writeValueAsString(payload);
                    String response = WebClientUpdated.sendPostRequest(url, payloadString, header);
                    return response;
                }
                return "{'status':'unauthorized'}";
            }else {
                return "{'status':'unauthorized'}";
            }
        } catch (Exception e) {
            logger.error("16: " + e.toString());
            return "{'status':'Error occured while adding license key'}";
        }

    }

    // license check
    public static String LicenseCheckApi(String licenseKey){
        // Builds exactly the same headers and payload as the license link call and only the
        // endpoint differs. Switching these methods' paths would swap adding a key with checking
        // it.
        String url = URL + LICENSE_CHECK;
        try {
            Map<String, String> item = new HashMap<>();
            item.put("value", "5");
            String sysValue = DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item));
            JsonNode jsonNode = objectMapper.readTree(sysValue);
            if (jsonNode != null) {
                if (jsonNode.get("auth_token").asText() != null) {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", jsonNode.has("auth_token") ? jsonNode.get("auth_token").asText() : "NA");
                    header.put("client", jsonNode.has("client_token") ? jsonNode.get("client_token").asText() : "NA");
                    Map<String, String> payload = new HashMap<>();
                    payload.put("license_key", licenseKey);
                    // The license is checked against this device's param4, so a key linked from
                    // another device is sent with a different device_id.
                    payload.put("device_id", jsonNode.get("param4").asText());
                    payload.put("device_type", "2");
                    String payloadString = objectMapper.writeValueAsString(payload);
                    String response = WebClientUpdated.sendPostRequest(url, payloadString, header);
                    return response;
                }
                return "{'status':'unauthorized'}";
            }else {
                return "{'status':'unauthorized'}";
            }
        } catch (Exception e) {
            logger.error("17: " + e.toString());
            return "{'status':'Error occured while checking license key'}";
        }
    }

    // trial active
    public static String TrialActivateApi(){
        // Trial activation sends only the stored device identity and type with the headers; no
        // license key is involved.
        String url = URL + TRIAL_ACTIVATE;
        try {
            Map<String, String> item = new HashMap<>();
            item.put("value", "5");
            String sysValue = DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item));
            JsonNode jsonNode = objectMapper.readTree(sysValue);
            if (jsonNode != null) {
                if (jsonNode.get("auth_token").asText() != null) {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", jsonNode.has("auth_token") ? jsonNode.get("auth_token").asText() : "NA");
                    header.put("client", jsonNode.has("client_token") ? jsonNode.get("client_token").asText() : "NA");
                    // param4 is read before the payload is built, so a record without it throws
                    // here and no request is sent.
                    String uuid = jsonNode.get("param4").asText();
                    Map<String, String> payload = new HashMap<>();
                    payload.put("device_id", uuid);
                    payload.put("device_type", "2");
                    String payloadString = objectMapper.writeValueAsString(payload);
                    String response = WebClientUpdated.sendPostRequest(url, payloadString, header);
                    return response;
                }
                return "{'status':'unauthorized'}";
            }else {
                return "{'status':'unauthorized'}";
            }
        } catch (Exception e) {
            // Each method logs a different numeric prefix, 1 through 18, so a log line shows which
            // call failed; this one is 18.
            logger.error("18: " + e.toString());
            return "{'status':'Error occured while trial activation'}";
        }
    }
}
