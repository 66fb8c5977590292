package com.valvirex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationManagerCompat;

import vulture.util.CommonUtils;

/**
 * Small facts about the phone and the app that the call screens and the statistics module use,
 * and the pictures the album screen shares.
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

    /** Density-independent pixels of this screen in pixels, rounded. */
    public static int dipToPx(Context context, int dip) {
        return DensityUtils.dipToPx(context, dip);
    }

    /** Share thumbnails are at most this wide and high. */
    private static final int THUMB_SIZE = 150;

    /** The bitmap scaled down, keeping its proportions, to fit a share thumbnail. */
    public static Bitmap toThumbBitmap(Bitmap bitmap) {
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /** A copy of the picture with the overlay drawn on it, centred or at its bottom left. */
    public static Bitmap overlayBitmap(Bitmap picture, Bitmap overlay, boolean centred) {
        return CommonUtils.toConformBitmap(picture, overlay, centred);
    }
}
