/*
 * Stops recording through the AutoTest singleton and replies "stoprecord success", or "stoprecord
 * failure" when stopRecord throws. A null handler only logs an error.
 */
package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Handler;

import vulture.autotest.AutoTest;
import vulture.autotest.request.Request;

public class StopRecordHandler extends CommandHandler {
    public StopRecordHandler() {
        name = "stoprecord";
    }

    @Override
    public void execute(int port, Request request, Handler autoTestHandler) {
        if(autoTestHandler == null)
        {
            LogWriter.error("<StopRecordHandler>autoTestHandler is null!");
        }
        else
        {
            // Success means only that stopRecord did not throw.
            String result = "success";
            try {
                AutoTest.getInstance().stopRecord();
            }
            catch(Exception e) {
                e.printStackTrace();
                result = "failure";
            }
            sendResult(port, result, autoTestHandler);
        }
    }
}
