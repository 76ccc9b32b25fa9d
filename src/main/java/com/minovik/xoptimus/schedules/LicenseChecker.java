/*
 * Each run does two independent jobs: an application update check, then a license validity check.
 * When shared property updated_status holds a value other than "1", no update check runs, and the
 * flag is reset to "1" once update_date is more than a day old. Otherwise a version JSON is
 * fetched, and a newer version launches Update.jar from the running jar's directory. The license
 * job runs afterwards regardless of the update outcome, updating the stored license state through
 * DatabaseUpdater.LicenseUpdate by request type.
 */
package com.minovik.xoptimus.schedules;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.minovik.xoptimus.MainApp;
import com.minovik.xoptimus.api.ApiHelper;
import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.Constants;
import com.minovik.xoptimus.helper.ReferenceUtils;
import com.minovik.xoptimus.helper.SharedProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseChecker extends TimerTask {
    private static final Logger logger = LoggerFactory.getLogger(LicenseChecker.class);
    private static final ObjectMapper objectMapper = new ObjectMapper();
    static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }
    /**
     * Sets the JVM-wide http.agent property before opening the URL, then reads the whole body as
     * UTF-8. Versions compare as doubles, so remote "1.10" (1.1) against local "1.9" reports no
     * update. Parse errors are swallowed here, while failures to open the stream propagate to run.
     */
    public static void readFile(String url) throws MalformedURLException, IOException {
        System.setProperty("http.agent",
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.29 Safari/537.36");
        InputStream is = new URL(url).openStream();
        try {
            BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String jsonData = readAll(rd);
            logger.info(jsonData);
            try {
                JsonNode json = objectMapper.readTree(jsonData);
                // A missing version field gives null here, and the resulting exception lands in
                // the inner catch as "Invalid response".
                double remoteVersion = json.get("version").asDouble();
                double version = Double.valueOf(Constants.APP_VERSION);
                if (remoteVersion > version) {
                    logger.info("Update available");
                    startExecutorJar("Update.jar");
                } else {
                    System.out.println("No update");
                }
            } catch (Exception e) {
                System.out.println("Invalid response");
            }
        } finally {
            is.close();
        }
    }
    /**
     * Resolves the directory holding the jar that contains MainApp and starts `java -jar` on the
     * given file there as a separate process without waiting for it. This process keeps running,
     * and errors are only logged.
     */
    static void startExecutorJar(String fileName){
        try
        {
            logger.info("Updating ");
                String jarPath = MainApp.class.getProtectionDomain()
                        .getCodeSource()
                        .getLocation()
                        .toURI()
                        .getPath();
                File jarFile = new File(jarPath);
                // When the code source is a classes directory rather than a jar, this is that
                // directory's parent.
                String path = jarFile.getParentFile().getAbsolutePath();

            List<String> command = new ArrayList<>();
            command.add("java");
            command.add("-jar");
            command.add(path+File.separator+fileName);
            logger.info(command.toString());
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.start();

        }catch (Exception e){
            logger.error("2:- "+e.toString());
        }
    }

    public void run() {
        try {
            String updatedStatus = SharedProperty.get("updated_status");
            // A null status counts as settled and goes to the update check in the else branch.
            if (updatedStatus != null && !updatedStatus.equals("1")) {
                logger.info("checking roll backs");
                try {
                    // If update_date is missing or unparseable, the catch stores today, so the day
                    // count restarts from now.
                    LocalDate failedDate = LocalDate.parse(SharedProperty.get("update_date"));
                    logger.info(failedDate.toString());
                    long daysSinceFailure = ChronoUnit.DAYS.between(failedDate, LocalDate.now());
                    logger.info(String.valueOf(daysSinceFailure));
                    // Counts whole days, so a date exactly one day old is not enough; the flag
                    // resets only from two days on.
                    if (daysSinceFailure > 1) {
                        logger.info("Setting update");
                        SharedProperty.put("updated_status", "1");
                    }
                } catch (Exception e) {
                    logger.error("3_1:- "+e.toString());
                    SharedProperty.put("update_date",LocalDate.now().toString());
                }
            } else {
                // The version URL can be overridden with the xoptimus.version.url system property.
                readFile(System.getProperty("xoptimus.version.url", "https://static.updates.example/app/windows/version.json"));
                logger.info("checking udpater");

            }
        } catch (Exception e) {
            logger.error("3:- "+e.toString());
        }
        // Sits outside the try above, so it runs whatever happened in the update step.
        Map<String, String> item = new HashMap<>();
            item.put("type", "2");
            String licenseStatus = DatabaseUpdater.LicenseUpdate(ReferenceUtils.mapToJson(item));
            // Status "2" ends the run; statuses other than "1" and "3" also fall through with
            // nothing done.
            if(licenseStatus.equals("2")){
                return;
            }
            if (licenseStatus.equals("1") || licenseStatus.equals("3")) {
                if(SharedProperty.get("logged").equals("1")) {
                        Map<String, String> item1 = new HashMap<>();
                        item1.put("type", "4");
                        // Request type "4" returns the stored license key, and null means no key
                        // is stored.
                        String key = DatabaseUpdater.LicenseUpdate(ReferenceUtils.mapToJson(item1));
                        if(key!=null){
                            try {
                                String output = ApiHelper.LicenseCheckApi(key);
                                    JsonNode jsonObject = objectMapper.readTree(output);
                                    if (jsonObject.get("status").asText().equals("Success")) {
                                        // A remote "1" stores the key with type "1"; any other
                                        // data value records type "3". A non-Success reply leaves
                                        // the stored state unchanged.
                                        if (jsonObject.get("data").asText().equals("1")) {
                                            Map<String, String> item2 = new HashMap<>();
                                            item2.put("key",key);
                                            item2.put("type","1");
                                            DatabaseUpdater.LicenseUpdate(ReferenceUtils.mapToJson(item2));
                                        } else {
                                            Map<String, String> item2 = new HashMap<>();
                                            item2.put("type","3");
                                            DatabaseUpdater.LicenseUpdate(ReferenceUtils.mapToJson(item2));
                                        }
                                    } else {
                                        logger.info("LC1:- Unable to send data to cloud");
                                    }
                            }catch (Exception e){
                                logger.error("1:- "+e.toString());
                            }
                        }else{
                            logger.error("LC2:- license key is absent");
                        }
                    }
            }
    }
}
