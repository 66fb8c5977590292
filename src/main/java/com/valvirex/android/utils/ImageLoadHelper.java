package com.valvirex.android.utils;

import android.graphics.Bitmap;
import android.utils.image.ImageLoadEvents;
import android.view.View;

import com.valvirex.vulture.adapter.image.ImageViewHolder;

import vulture.image.ImageLoader2;

/**
 * Loads a local picture file into a view through the picture loader, or hands the bitmap to the
 * callback when there is one.
 */
public final class ImageLoadHelper {

    /**
     * An image that is a file on the phone.
     */
    public interface ImageSource extends ImageViewHolder {
        String getPath();
    }

    private ImageLoadHelper() {
    }

    public static void loadThumbnail(ImageSource source, View target, ImageViewHolder.ImageLoadCallback callback) {
        load(source, target, callback);
    }

    public static void loadBigBitmap(ImageSource source, View target, ImageViewHolder.ImageLoadCallback callback) {
        load(source, target, callback);
    }

    /**
     * Without a callback the loader shows the picture in the view itself.
     */
    private static void load(final ImageSource source, View target, final ImageViewHolder.ImageLoadCallback callback) {
        ImageLoader2.getInstance().loadImage(source.getPath(), target, 0, new ImageLoadEvents.Listener<View>() {
            @Override
            public void onLoaded(String imgLink, View view, Bitmap bitmap) {
                if (callback != null) {
                    callback.onLoadSuccess(bitmap, source);
                }
            }

            @Override
            public void onLoadFailed(String imgLink, View view) {
                if (callback != null) {
                    callback.onLoadFailed(source);
                }
            }

            @Override
            public boolean handleDownloaded(String fileName, String filePath) {
                return false;
            }
        });
    }
}
