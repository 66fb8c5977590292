/*
 * Ends the current call through the AutoTest singleton and replies "hangup success", or "hangup
 * failure" if hangUp throws.
 */
package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Handler;

import vulture.autotest.AutoTest;
import vulture.autotest.request.Request;

public class HangupHandler extends CommandHandler {
    private static final String TAG = "AUTO_TEST";

    /**
     * The name set here becomes the prefix that sendResult puts before the result word.
     */
    public HangupHandler() {
        name = "hangup";
    }

    @Override
    public void execute(int port, Request request, Handler autoTestHandler) {
        // A null handler leaves the call up and only logs an error.
        if(autoTestHandler == null)
        {
            LogWriter.error(TAG, "<HangupHandler>autoTestHandler is null!");
        }
        else
        {
            String result = "success";
            try
            {
                AutoTest.getInstance().hangUp();
            }
            catch(Exception e)
            {
                result = "failure";
                e.printStackTrace();
            }
            sendResult(port, result, autoTestHandler);
        }
    }
}
