/*
 * Stream helpers that copy one stream into another and close several streams without exceptions
 * escaping.
 */
package android.utils;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

    private final static String TAG = StreamUtil.class.getSimpleName();

    public static void copyStream(InputStream input, OutputStream output) {
        try {
            byte[] buffer = new byte[1024];
            int count;
            // Reads up to 1024 bytes at a time until end of stream; an IOException stops the copy
            // and is only logged, and neither stream is closed.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
        } catch (IOException e) {
            Log.e(TAG, "copy strem failed", e);
        }
    }

    public static void closeQuietly(Closeable... streams) {
        for (Closeable stream : streams) {
            if (stream != null) {
                // Each stream is closed in turn; an IOException from one is ignored so the rest
                // still get closed.
                try {
                    stream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
