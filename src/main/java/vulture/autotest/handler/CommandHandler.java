package vulture.autotest.handler;

import android.os.Handler;
import android.os.Message;

import vulture.autotest.request.Request;

/**
 * Abstract Handler to process different commands.
 */
public abstract class CommandHandler {

    /**
     * Handlers that never set this reply as "anonymous <result>".
     */
    protected String name = "anonymous";

    public abstract void execute(int port, Request request, Handler autoTestHandler);

    /**
     * Sends "name result" to autoTestHandler, with port as arg1.
     */
    protected void sendResult(int port, String result, Handler autoTestHandler) {
        Message newMsg = new Message();
        newMsg.arg1 = port;
        // For example, name "hangup" and result "failure" give "hangup failure".
        newMsg.obj = this.name + " " + result;
        autoTestHandler.sendMessage(newMsg);
    }
}
