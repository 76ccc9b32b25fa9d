/*
 * Shows a license notification when the license status from LicenseUpdate type "2" is "3" and the
 * logged property is "1". Any exception, including one from a null status or logged value, is
 * logged and the run ends.
 */
package com.minovik.xoptimus.schedules;

import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.NotificationManager;
import com.minovik.xoptimus.helper.ReferenceUtils;
import com.minovik.xoptimus.helper.SharedProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseNotification extends TimerTask {
    private static final Logger logger = LoggerFactory.getLogger(LicenseNotification.class);
    public void run() {
        try {
            Map<String, String> item = new HashMap<>();
            item.put("type", "2");
            String ls = DatabaseUpdater.LicenseUpdate(ReferenceUtils.mapToJson(item));
            // ls is dereferenced first, so a null status throws before the logged property is
            // read.
            if (ls.equals("3") && SharedProperty.get("logged").equals("1")) {
                NotificationManager wn = new NotificationManager();
                wn.licenseNotification();
            }
        }catch (Exception e){
            logger.error("1:- "+e.toString());
        }
    }
}
