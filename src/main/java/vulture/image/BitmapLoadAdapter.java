package vulture.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callback of ImageLoader2: told on the main thread when a load has ended, with the bitmap, or
 * null when it could not be loaded.
 */
public abstract class BitmapLoadAdapter<V extends View> {

    public abstract void onBitmapLoaded(String url, V view, Bitmap bitmap);
}
