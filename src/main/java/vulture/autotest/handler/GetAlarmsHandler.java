package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Handler;

import vulture.autotest.AutoTest;
import vulture.autotest.request.Request;

public class GetAlarmsHandler extends CommandHandler {
    private static final String TAG = "AUTO_TEST";

    /**
     * Replies with the stored alarms trimmed, or "no alarm" when the store is null or empty. The
     * store is cleared only after a read that did not throw, so if getOtherAlarms throws the alarms
     * stay.
     */
    @Override
    public void execute(int port, Request request, Handler autoTestHandler) {
        if(autoTestHandler == null)
        {
            LogWriter.error(TAG, "<GetAlarmsHandler>autoTestHandler is null!");
        }
        else
        {
            String result;
            try
            {
                result = AutoTest.getOtherAlarms();
                if (result == null || result.length() == 0) {
                    result = "no alarm";
                } else {
                    result = result.trim();
                }
                // Results need to be reset;
                AutoTest.clearOtherAlarms();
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
