package com.valvirex.vulture.adapter.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * An image that a list or pager shows: it loads its thumbnail or its full picture into a view, or
 * hands the bitmap to a callback, and names the header of its group.
 */
public interface ImageViewHolder {

    /** Told on the main thread how a load ended. */
    interface ImageLoadCallback {
        void onLoadSuccess(Bitmap bitmap, ImageViewHolder holder);

        void onLoadFailed(ImageViewHolder holder);
    }

    void loadThumbnail(View target, ImageLoadCallback callback);

    void loadBigBitmap(View target, ImageLoadCallback callback);

    String getHeaderText();
}
