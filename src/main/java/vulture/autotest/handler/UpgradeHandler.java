/*
 * Starts an upgrade through the AutoTest singleton and replies "anonymous success" once upgrade
 * returns, or "anonymous failure" if it throws. A null handler leaves the upgrade unstarted and
 * only logs an error.
 */
package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Handler;

import vulture.autotest.AutoTest;
import vulture.autotest.request.Request;

public class UpgradeHandler extends CommandHandler {

    @Override
    public void execute(int port, Request request, Handler autoTestHandler) {
        if(autoTestHandler == null)
        {
            LogWriter.error("<UpgradeHandler>autoTestHandler is null!");
        }
        else
        {
            String result = "success";
            try {
                AutoTest.getInstance().upgrade();
            }
            catch(Exception e) {
                e.printStackTrace();
                result = "failure";
            }
            sendResult(port, result, autoTestHandler);
        }
    }
}
