/*
 * Answers the incoming call through the AutoTest singleton and replies "success", or "failure" if
 * answering throws. No name is set, so the reply reads "anonymous success" or "anonymous failure".
 */
package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Handler;

import vulture.autotest.AutoTest;
import vulture.autotest.request.Request;

public class AutoAnswerHandler extends CommandHandler {

    @Override
    public void execute(int port, Request request, Handler autoTestHandler) {
        // With no handler to reply to, the call is not answered and only an error is logged.
        if(autoTestHandler == null)
        {
            LogWriter.error("<AutoAnswerHandler>autoTestHandler is null!");
        }
        else
        {
            String result = "success";
            try
            {
                AutoTest.getInstance().answerCall();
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
