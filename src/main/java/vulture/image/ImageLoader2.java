package vulture.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.log.LogWriter;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.valvirex.vulture.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from http(s) URLs and local paths off the main thread, keeps them in a memory
 * cache and shows them in their views. One instance per process; init before the first load,
 * close when the application ends.
 */
public class ImageLoader2 implements ImageLoader {

    private static final ImageLoader2 instance = new ImageLoader2();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LruCache<String, Bitmap> cache;
    private ExecutorService executor;

    private ImageLoader2() {
    }

    public static ImageLoader2 getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
            int kilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            cache = new LruCache<String, Bitmap>(kilobytes) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };
        }
    }

    public synchronized void close() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
            cache.evictAll();
        }
    }

    public void loadImage(String url, View view, int placeholderRes) {
        loadImage(url, view, placeholderRes, null);
    }

    public void loadImage(String url, BitmapLoadAdapter<View> listener) {
        loadImage(url, null, 0, listener);
    }

    /**
     * Shows the placeholder (0 = none) at once, then the picture when it has loaded; the view keeps
     * the placeholder when the load fails. The listener, if any, hears the outcome.
     */
    public <V extends View> void loadImage(final String url, final V view, int placeholderRes,
            final BitmapLoadAdapter<V> listener) {
        if (view != null) {
            view.setTag(R.id.image_loader_url, url);
            if (placeholderRes != 0) {
                show(view, placeholderRes);
            }
        }
        Bitmap cached = (url == null || cache == null) ? null : cache.get(url);
        if (cached != null || url == null || url.length() == 0 || executor == null) {
            deliver(url, view, cached, listener);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(url, view, bitmap, listener);
                    }
                });
            }
        });
    }

    /** The picture already in the memory cache, or null; nothing is loaded. */
    public Bitmap getCachedBitmap(String url) {
        return (url == null || cache == null) ? null : cache.get(url);
    }

    /** Drops a cached picture, so the next load of the URL fetches it again. */
    public void invalidImage(String url) {
        if (cache != null && url != null) {
            cache.remove(url);
        }
    }

    private <V extends View> void deliver(String url, V view, Bitmap bitmap, BitmapLoadAdapter<V> listener) {
        // A view that was reused for another URL in the meantime keeps its new picture.
        if (view != null && bitmap != null && url != null && url.equals(view.getTag(R.id.image_loader_url))) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                view.setBackground(new android.graphics.drawable.BitmapDrawable(view.getResources(), bitmap));
            }
        }
        if (listener != null) {
            listener.onBitmapLoaded(url, view, bitmap);
        }
    }

    private static void show(View view, int res) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(res);
        } else {
            view.setBackgroundResource(res);
        }
    }

    private static Bitmap fetch(String url) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            LogWriter.warn("image load failed: " + url + " " + e);
            return null;
        }
    }
}
