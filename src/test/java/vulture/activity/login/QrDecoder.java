package vulture.activity.login;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Reads a QR bitmap as a camera would see it on the screen: transparent pixels show the white
 * window behind them, and a white margin surrounds the code.
 */
final class QrDecoder {

    static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int margin = w / 8;
        int W = w + 2 * margin;
        int H = h + 2 * margin;
        int[] shown = new int[W * H];
        java.util.Arrays.fill(shown, Color.WHITE);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                shown[(y + margin) * W + x + margin] = Color.alpha(p) == 0 ? Color.WHITE : p | 0xFF000000;
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(W, H, shown)));
        return new MultiFormatReader().decode(image).getText();
    }
}
