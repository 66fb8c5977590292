/*
 * Hands bitmaps from any thread to a callback on the thread that built the util: captureResult
 * wraps the bitmap in a Message, and OpenGlCaptureHandlerCallback unwraps it and calls onCapture.
 */
package vulture.util.openglcapture;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class OpenGlCaptureUtil {
    // MESSAGE TAGS
    private static final int MSG_DONE = 1;

    // HANDLER AND CALLBACK TO PASS TO
    private Handler mHandler;
    private Handler.Callback mCallback;

    OpenGlCaptureCallback callback;

    public OpenGlCaptureUtil(OpenGlCaptureCallback callback) {
        this.callback = callback;
        this.mCallback = new OpenGlCaptureHandlerCallback(this);
        // Handler(Callback) binds to the constructing thread's Looper, so the constructor must run
        // on a thread that has one.
        this.mHandler = new Handler(mCallback);
    }

    /**
     * Sends a MSG_DONE to the HANDLER
     */
    public void captureResult(Bitmap bitmap) {
        Message message = Message.obtain();
        message.what = MSG_DONE;
        message.obj = bitmap;

        mHandler.sendMessage(message);
    }

    public interface OpenGlCaptureCallback {
        void onCapture(Bitmap result);
    }
}
