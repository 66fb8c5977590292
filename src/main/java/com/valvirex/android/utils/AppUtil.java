package com.valvirex.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Pictures for sharing.
 */
public final class AppUtil {

    /** Share thumbnails are at most this wide and high. */
    private static final int THUMB_SIZE = 150;

    private AppUtil() {
    }

    /** The bitmap scaled down, keeping its proportions, to fit a share thumbnail. */
    public static Bitmap toThumbBitmap(Bitmap bitmap) {
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /** A copy of the picture with the overlay drawn on it, centred or at its top left. */
    public static Bitmap overlayBitmap(Bitmap picture, Bitmap overlay, boolean centred) {
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        float left = centred ? (result.getWidth() - overlay.getWidth()) / 2f : 0;
        float top = centred ? (result.getHeight() - overlay.getHeight()) / 2f : 0;
        canvas.drawBitmap(overlay, left, top, null);
        return result;
    }
}
