/*
 * Loads bitmaps from file paths on a cached thread pool and delivers them through a Handler bound
 * to the looper of the thread that builds the loader. Decoded bitmaps go into a cache keyed by
 * path. loadImage tags the view with its path and registers it under a per-request key. The worker
 * thread sends that key and the path back in a message. handleMessage applies the bitmap only if
 * the view's tag still equals the path. close() drops pending messages, stops the pool, and
 * empties the cache and the view map.
 */
package vulture.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vulture.image.BitmapLoadAdapter;
import vulture.image.ImageLoader;

public final class FileImageLoader
        implements Handler.Callback, ImageLoader {
    private static final String KEY_PATH = "PATH";
    private static final String KEY_VIEW = "VIEW";
    /**
     * Only incremented in loadImage; it makes two requests for the same path distinct, e.g.
     * "a.jpg#0" then "a.jpg#1", so the second does not overwrite the first map entry.
     */
    private int requestCount;
    private final int MSG_IMAGE_LOADED = 0;
    private final Map<String, View> imageViews = new HashMap<>();
    final Handler handler = new Handler(this);
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * With the default sizeOf every entry counts as 1, so this holds at most 20 bitmaps whatever
     * their byte size.
     */
    final LruCache<String, Bitmap> cache = new LruCache<>(20);

    public FileImageLoader() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_IMAGE_LOADED:
                String path = msg.getData().getString(KEY_PATH);
                String key = msg.getData().getString(KEY_VIEW);
                // Each request keeps its own view, keyed by path and a request number.
                View v = imageViews.get(key);
                // The view is null when the entry was already consumed or when close() cleared the
                // map; a read still running at close time therefore posts a message that is
                // ignored here.
                if (v != null) {
                    imageViews.remove(key);
                    // Skips stale results: if a view asked for "a" and then "b", the result for
                    // "a" finds tag "b" and is dropped.
                    if (path.equals((String) v.getTag())) {
                        // This can be null when decoding failed, since the worker caches only
                        // non-null bitmaps, or when the entry was evicted meanwhile; null is
                        // passed on to the adapter or to setImageBitmap.
                        Bitmap bmp = cache.get(path);
                        if (msg.obj instanceof BitmapLoadAdapter) {
                            ((BitmapLoadAdapter<View>) msg.obj).onBitmapLoaded(path, v, bmp);
                        } else {
                            setImageIfImageView(v, bmp);
                        }
                    }
                }
                break;
        }

        // Returning false leaves the message for the Handler's own handleMessage as well.
        return false;
    }

    static void setImageIfImageView(View v, Bitmap bmp) {
        if (v instanceof ImageView) {
            ((ImageView) v).setImageBitmap(bmp);
        }
    }

    static void setResourceIfImageView(View v, int resid) {
        // A resid of 0 means no placeholder, and the view keeps whatever it showed before.
        if (v instanceof ImageView && resid != 0) {
            ((ImageView) v).setImageResource(resid);
        }
    }

    @Override
    public void close() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        executor.shutdown();
        cache.evictAll();
        imageViews.clear();
    }

    @Override
    public void invalidImage(String imagePath) {

    }

    @Override
    public void loadImage(String imagePath, View imageView, int resid) {
        loadImage(imagePath, imageView, resid, null);
    }

    final Bitmap readBitmap(String path) {
        return BitmapFactoryInstrumentation.decodeFile(path);
    }

    @Override
    public Bitmap getCachedBitmap(String imagePath){
        return cache.get(imagePath);
    }

    @Override
    public <T extends View> void loadImage(final String path, final T v,
                                           int resid, final BitmapLoadAdapter<T> callback) {
        // A cache hit is applied at once, without queueing a read. The view is still tagged so an
        // older pending read is not applied to it.
        Bitmap bmp = cache.get(path);
        if (bmp != null) {
            v.setTag(path);
            if (callback == null) {
                setImageIfImageView(v, bmp);
            } else {
                callback.onBitmapLoaded(path, v, bmp);
            }
        } else {
            // The placeholder shows until the read finishes; the tag is set after it so the later
            // check can match the path.
            setResourceIfImageView(v, resid);
            v.setTag(path);
            final String key = path + "#" + (requestCount++);
            imageViews.put(key, v);
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    // Runs on a pool thread, so decoding stays off the handler's thread.
                    Bitmap bmp = readBitmap(path);
                    if (bmp != null) {
                        cache.put(path, bmp);
                    }
                    // The callback rides in msg.obj, so handleMessage can choose between the
                    // adapter and the default ImageView path.
                    Message msg = Message.obtain(handler, MSG_IMAGE_LOADED, callback);
                    Bundle data = new Bundle();
                    data.putString(KEY_PATH, path);
                    data.putString(KEY_VIEW, key);
                    msg.setData(data);
                    msg.sendToTarget();
                }
            });
        }
    }

    @Override
    @Deprecated
    public void loadImage(String imagePath, BitmapLoadAdapter<View> callback) {
    }
}
