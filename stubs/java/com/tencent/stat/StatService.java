// Stand-in for the Tencent MTA statistics SDK (not available from a registry). The statistics
// service is not rebuilt: sessions and events are written to the log and go nowhere else.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;
import java.util.logging.Logger;

public final class StatService {
    private static final Logger LOGGER = Logger.getLogger(StatService.class.getName());

    private StatService() {
    }

    public static boolean startStatService(Context context, String appKey, String sdkVersion) {
        LOGGER.fine("statistics start " + appKey + " " + sdkVersion);
        return true;
    }

    public static void startNewSession(Context context) {
        LOGGER.fine("statistics new session");
    }

    public static void onResume(Context context) {
        LOGGER.fine("statistics resume " + context);
    }

    public static void onPause(Context context) {
        LOGGER.fine("statistics pause " + context);
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
        LOGGER.fine("statistics event " + event + " " + properties);
    }

    public static void trackCustomBeginKVEvent(Context context, String event, Properties properties) {
        LOGGER.fine("statistics begin " + event + " " + properties);
    }

    public static void trackCustomEndKVEvent(Context context, String event, Properties properties) {
        LOGGER.fine("statistics end " + event + " " + properties);
    }
}
