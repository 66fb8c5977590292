/*
 * Answers a statistics request at once with an empty result, so the reply text is "anonymous "
 * with a trailing space; no statistics are gathered.
 */
package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Handler;

import vulture.autotest.request.Request;

public class GetStatisticsHandler extends CommandHandler {
    private static final String TAG = "AUTO_TEST";

    @Override
    public void execute(int port, Request request, Handler autoTestHandler) {
        if(autoTestHandler == null) {
            LogWriter.error(TAG, "<GetStatisticsHandler>autoTestHandler is null!");
        } else {
            String result = "";
            sendResult(port, result, autoTestHandler);
        }
    }
}
