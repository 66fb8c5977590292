package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Handler;

import vulture.autotest.AutoTest;
import vulture.autotest.request.Request;

public class GetErrorsHandler extends CommandHandler {
    private static final String TAG = "AUTO_TEST";

    /**
     * Replies with the stored errors trimmed, or "no error" when the store is null or empty. The
     * store is cleared only after a read that did not throw, so if getVideoAlarms throws the errors
     * stay.
     */
    @Override
    public void execute(int port, Request request, Handler autoTestHandler) {
        if(autoTestHandler == null)
        {
            LogWriter.error(TAG, "<GetErrorsHandler>autoTestHandler is null!");
        }
        else
        {
            String result;
            try
            {
                result = AutoTest.getVideoAlarms();
                if (result == null || result.length() == 0) {
                    result = "no error";
                } else {
                    result = result.trim();
                }
                // Results need to be reset;
                AutoTest.clearVideoAlarms();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                result = "failure";
            }
            sendResult(port, result, autoTestHandler);
        }
    }
}
