/*
 * Reports whether AutoTest is ready: replies "success" when isReady returns true, and "failure"
 * when it returns false or throws. The default name makes the reply "anonymous success" or
 * "anonymous failure".
 */
package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Handler;

import vulture.autotest.AutoTest;
import vulture.autotest.request.Request;

public class CheckStateHandler extends CommandHandler {
    @Override
    public void execute(int port, Request request, Handler autoTestHandler) {
        // A null handler leaves nowhere to reply, so the check is skipped and only an error is
        // logged.
        if(autoTestHandler == null)
        {
            LogWriter.error("AutoTestStub", "<CheckStateHandler>autoTestHandler is null!");
        }
        else
        {
            String result = "success";
            try
            {
                if (AutoTest.getInstance().isReady() == false) {
                    result = "failure";
                }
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
