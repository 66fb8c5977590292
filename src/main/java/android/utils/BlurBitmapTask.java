package android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Blurs the first bitmap it is given, off the UI thread, with a box blur of the given radius in
 * pixels (three passes, close to a Gaussian blur). The result is a new bitmap; subclasses show it
 * in onPostExecute.
 */
public class BlurBitmapTask extends AsyncTask<Bitmap, Void, Object> {

    protected final Context context;
    private final int radius;

    public BlurBitmapTask(Context context, float radius) {
        this.context = context;
        this.radius = Math.max(1, Math.round(radius));
    }

    @Override
    protected Object doInBackground(Bitmap... bitmaps) {
        if (bitmaps == null || bitmaps.length == 0 || bitmaps[0] == null) {
            return null;
        }
        Bitmap source = bitmaps[0];
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, true);
            boxBlur(buffer, pixels, w, h, false);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private void boxBlur(int[] src, int[] dst, int w, int h, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -radius; i < length; i++) {
                int in = i + radius;
                if (in < length) {
                    int p = src[index(line, in, w, horizontal)];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
                int out = i - radius - 1;
                if (out >= 0) {
                    int p = src[index(line, out, w, horizontal)];
                    a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    count--;
                }
                if (i >= 0) {
                    dst[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (r / count) << 16
                            | (g / count) << 8 | (b / count));
                }
            }
        }
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        return horizontal ? line * w + pos : pos * w + line;
    }
}
