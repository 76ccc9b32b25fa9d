/*
 * Creates a two-thread scheduled executor and registers the four tasks at fixed rates with no
 * initial delay. main returns after scheduling, while the executor's non-daemon threads keep the
 * JVM alive. The TimerTask subclasses run as plain Runnables here.
 */
package com.minovik.xoptimus.schedules;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchedulerFunction {

    private static final Logger logger = LoggerFactory.getLogger(SchedulerFunction.class);

    public static void main(String[] args) {
        try {
            // Two threads serve four tasks, so a long data sync or an open dialog can delay other
            // tasks. At a fixed rate, a run that overruns its period postpones that task's next
            // run instead of overlapping it.
            ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);

            scheduler.scheduleAtFixedRate(new DataSyncCloud(), 0, 1, TimeUnit.HOURS);

            scheduler.scheduleAtFixedRate(new LicenseChecker(), 0, 4, TimeUnit.HOURS);

            scheduler.scheduleAtFixedRate(new LicenseNotification(), 0, 30, TimeUnit.MINUTES);

            scheduler.scheduleAtFixedRate(new NotificationChecker(), 0, 2, TimeUnit.HOURS);

            logger.info("Schedular is running");
        }catch (Exception e){
            logger.error("1:- "+e.toString());
        }
    }
}
