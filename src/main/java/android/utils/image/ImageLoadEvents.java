package android.utils.image;

import android.graphics.Bitmap;
import android.view.View;

import vulture.image.BitmapLoadAdapter;

/**
 * Callbacks of the picture loader (vulture.image.ImageLoader2) split by outcome.
 */
public final class ImageLoadEvents {

    private ImageLoadEvents() {
    }

    /**
     * Told of a load: onLoaded with the bitmap, or onLoadFailed when none could be loaded.
     */
    public abstract static class Listener<V extends View> extends BitmapLoadAdapter<V> {

        public abstract void onLoaded(String imgLink, V view, Bitmap bitmap);

        public abstract void onLoadFailed(String imgLink, V view);

        /** Whether the listener stored a downloaded file itself. */
        public abstract boolean handleDownloaded(String fileName, String filePath);

        @Override
        public void onBitmapLoaded(String url, V view, Bitmap bitmap) {
            if (bitmap != null) {
                onLoaded(url, view, bitmap);
            } else {
                onLoadFailed(url, view);
            }
        }
    }
}
