package com.valvirex.android.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import vulture.util.CommonUtils;

/**
 * Small facts about the phone and the app that the call screens and the statistics module use.
 */
public class AppUtil {

    private AppUtil() {
    }

    /** The address a picture is loaded from, as the program builds picture addresses. */
    public static String buildImageUrl(String url) {
        return CommonUtils.getImageHttpUri(url);
    }

    /** Whether the user lets the app show notifications. */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The phone's serial number, as the app reports it to its server. */
    public static String getDeviceSn(Context context) {
        return CommonUtils.getSerialNumber(context);
    }
}
