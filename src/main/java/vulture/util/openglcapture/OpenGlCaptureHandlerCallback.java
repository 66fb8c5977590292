package vulture.util.openglcapture;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * The HANDLER callback that passes the captured bitmaps on
 */
class OpenGlCaptureHandlerCallback implements Handler.Callback {
    final OpenGlCaptureUtil util;

    OpenGlCaptureHandlerCallback(OpenGlCaptureUtil util) {
        this.util = util;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1 is OpenGlCaptureUtil's MSG_DONE
        if (msg.what == 1) {
            // A null bitmap passed to captureResult reaches onCapture as null.
            this.util.callback.onCapture((Bitmap) msg.obj);
        }

        // Returning true marks every message as handled.
        return true;
    }
}
