/*
 * Starts recording through the AutoTest singleton and replies "startrecord success" only when
 * startRecord returns true, otherwise "startrecord failure".
 */
package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Handler;

import vulture.autotest.AutoTest;
import vulture.autotest.request.Request;

public class StartRecordHandler extends CommandHandler {
    public StartRecordHandler() {
        name = "startrecord";
    }

    @Override
    public void execute(int port, Request request, Handler autoTestHandler) {
        if(autoTestHandler == null)
        {
            LogWriter.error("<StartRecordHandler>autoTestHandler is null!");
        }
        else
        {
            String result = "failure";

            // There is no try here, so an exception from startRecord leaves execute and no reply
            // is sent.
            if (AutoTest.getInstance().startRecord() == true)
            {
                result = "success";
            }

            sendResult(port, result, autoTestHandler);
        }
    }
}
