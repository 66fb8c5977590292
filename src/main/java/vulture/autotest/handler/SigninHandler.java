/*
 * Signs in with the address, username and password from a SignInRequest, then polls the shared
 * call state for up to ten 2-second rounds until it contains "UserId". The reply is "signin
 * success " followed by that state, or "signin failure" on timeout or exception.
 */
package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Handler;

import vulture.autotest.AutoTest;
import vulture.autotest.request.Request;
import vulture.autotest.request.SignInRequest;

public class SigninHandler extends CommandHandler {

    public SigninHandler() {
        name = "signin";
    }

    @Override
    public void execute(int port, Request request, Handler autoTestHandler) {
        if(autoTestHandler == null)
        {
            LogWriter.error("AutoTestStub", "<SigninHandler>autoTestHandler is null!");
        }
        else
        {
            // These casts sit outside the try, so a request of another type throws
            // ClassCastException out of execute and no reply is sent.
            String domain = ((SignInRequest)request).getAddress();
            String username = ((SignInRequest)request).getUsername();
            String password = ((SignInRequest)request).getPassword();
            String result = "success ";
            try {
                AutoTest.getInstance().login(domain,username,password);
                int i = 0;
                // Poll every 2 seconds, up to 10 times
                for (i = 0; i < 10; i++) {
                    Thread.sleep(2000);
                    if (AutoTest.getCallState() != null) {
                        if (AutoTest.getCallState().contains("UserId")) {
                            result = "success " + AutoTest.getCallState();
                            break;
                        }
                    }
                }
                if (i >= 10) {
                    result = "failure";
                }
                // The state is cleared only when no exception occurs; after a throw, the old state
                // remains for the next command.
                AutoTest.clearCallState();
            }
            catch(Exception e) {
                result = "failure";
                e.printStackTrace();
            }
            sendResult(port, result, autoTestHandler);
        }
    }
}
