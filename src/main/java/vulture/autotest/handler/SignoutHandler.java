/*
 * Logs out through the AutoTest singleton and reports the outcome, with the default name as the
 * reply prefix.
 */
package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Handler;

import vulture.autotest.AutoTest;
import vulture.autotest.request.Request;

public class SignoutHandler extends CommandHandler {

    /**
     * Replies "anonymous success" unless logout throws. A null handler only logs.
     */
    @Override
    public void execute(int port, Request request, Handler autoTestHandler) {
        // With no handler, the logout is not attempted at all.
        if(autoTestHandler == null)
        {
            LogWriter.error("AutoTestStub", "<SignoutHandler>autoTestHandler is null!");
        }
        else
        {
            // Stays "success" whenever logout returns normally; nothing else about the logout is
            // checked.
            String result = "success";
            try {
                AutoTest.getInstance().logout();
            }
            catch(Exception e) {
                result = "failure";
                e.printStackTrace();
            }
            sendResult(port, result, autoTestHandler);
        }
    }
}
