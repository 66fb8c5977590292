/*
 * Renders text as a QR code bitmap with the ZXing MultiFormatWriter. Both encodeString variants
 * pass a character-set hint only for text outside Latin-1 and request a zero margin, then copy the
 * BitMatrix into an ARGB_8888 bitmap row by row. The context variant sizes the code to half of the
 * screen's smaller side and paints every cell; the size variant paints only set cells and leaves
 * the rest at zero.
 */
package android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtil
{
  private static final int BLACK = -10534599;
  private static final int WHITE = 16777215;
  private static final int PADDING_SIZE_MIN = 1;

  public Bitmap encodeString(Context context, String contentsToEncode)
      throws WriterException
  {
    int width;
    WindowManager man = (WindowManager)context.getSystemService("window");
    Display display = man.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    // Half of the smaller screen side, e.g. a 1080x1920 display requests 540x540.
    int smallerDimension = size.x < size.y ? size.x : size.y;
    width = smallerDimension >> 1;

    if (contentsToEncode == null)
      return null;

    String encoding = guessAppropriateEncoding(contentsToEncode);
    Map hints = new EnumMap(EncodeHintType.class);
    if (encoding != null)
      hints.put(EncodeHintType.CHARACTER_SET, encoding);

    // Zero margin, so the writer adds no quiet zone around the code.
    hints.put(EncodeHintType.MARGIN, 0);

    BitMatrix result = null;
    try
    {
      result = new MultiFormatWriter().encode(contentsToEncode, BarcodeFormat.QR_CODE, width, width, hints);
    }
    catch (IllegalArgumentException iae)
    {
      // Content the writer rejects returns null; a WriterException still propagates to the caller.
      return null;
    }

    // The matrix's own dimensions are read back and used for the bitmap instead of the requested
    // width.
    width = result.getWidth();
    int height = result.getHeight();
    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++)
    {
      int offset = y * width;
      for (int x = 0; x < width; x++)
      {
        pixels[(offset + x)] = (result.get(x, y) ? -10534599 : 16777215);
      }

    }

    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }

  /**
   * Unset cells stay 0 from array initialisation, which is fully transparent in ARGB_8888, so only
   * the code's dark cells are opaque.
   */
  public Bitmap encodeString(String contentsToEncode, int size)
      throws WriterException
  {
    if (contentsToEncode == null)
      return null;

    String encoding = guessAppropriateEncoding(contentsToEncode);
    Map hints = new EnumMap(EncodeHintType.class);
    if (encoding != null)
      hints.put(EncodeHintType.CHARACTER_SET, encoding);

    hints.put(EncodeHintType.MARGIN, 0);

    BitMatrix result = null;
    try
    {
      result = new MultiFormatWriter().encode(contentsToEncode, BarcodeFormat.QR_CODE, size, size, hints);
    }
    catch (IllegalArgumentException iae)
    {
      return null;
    }

    int width = result.getWidth();
    int height = result.getHeight();
    int[] pixels = new int[width * height];
    boolean isPaddingTop = false;
    for (int y = 0; y < height; y++)
    {
      for (int x = 0; x < width; x++)
      {
        if (!result.get(x, y))
          continue;

        if (!isPaddingTop)
        {
          isPaddingTop = true;
        }

        pixels[(y * width + x)] = -10534599;
      }

    }

    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }

  /**
   * Returns "UTF-8" at the first character above U+00FF and null otherwise, e.g. "é" gives null
   * and "€" gives UTF-8, leaving null to the writer's default.
   */
  private static String guessAppropriateEncoding(CharSequence contents)
  {
    for (int i = 0; i < contents.length(); i++) {
      if (contents.charAt(i) <= '\u00ff')
        continue;

      return "UTF-8";
    }

    return null;
  }
}
