package com.valvirex.vulture.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Thumbnails for WeChat messages. */
public final class WxImageUtil {
    private WxImageUtil() {
    }

    /**
     * The bitmap as JPEG bytes (the form WXMediaMessage.thumbData takes); with needRecycle the
     * bitmap is recycled afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
