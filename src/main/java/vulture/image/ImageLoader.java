package vulture.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * What the screens need of a picture loader: ImageLoader2 loads from URLs (and paths),
 * vulture.util.FileImageLoader from local files only. Callbacks are BitmapLoadAdapters.
 */
public interface ImageLoader {

    /** The picture already in the memory cache, or null; nothing is loaded. */
    Bitmap getCachedBitmap(String url);

    void invalidImage(String url);

    void loadImage(String url, View view, int placeholderRes);

    <T extends View> void loadImage(String url, T view, int placeholderRes, BitmapLoadAdapter<T> listener);

    void loadImage(String url, BitmapLoadAdapter<View> listener);

    void close();
}
