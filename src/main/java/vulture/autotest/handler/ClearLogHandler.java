/*
 * Acknowledges a clear-log request with "anonymous success" without touching any log; a null
 * handler only produces an error log entry.
 */
package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Handler;

import vulture.autotest.request.Request;

public class ClearLogHandler extends CommandHandler {
    private static final String TAG = "AUTO_TEST";

    @Override
    public void execute(int port, Request request, Handler autoTestHandler) {
        if (autoTestHandler == null) {
            LogWriter.error(TAG, "<ClearLogHandler>autoTestHandler is null!");
        } else {
            // No work comes before the reply, so it can never be "failure".
            String result = "success";
            sendResult(port, result, autoTestHandler);
        }
    }
}
