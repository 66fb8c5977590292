/*
 * Places a call to the device ID from a DeviceIdRequest, then polls the shared call state until it
 * reports connected or failed, or about 20 seconds pass. The reply is "placecall success" or
 * "placecall failure", and the calling thread is blocked for the whole wait.
 */
package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Handler;

import vulture.autotest.AutoTest;
import vulture.autotest.request.DeviceIdRequest;
import vulture.autotest.request.Request;

public class PlaceCallHandler extends CommandHandler {
    public PlaceCallHandler() {
        name = "placecall";
    }

    @Override
    public void execute(int port, Request request, Handler autoTestHandler) {
        if(autoTestHandler == null) {
            LogWriter.warn("<PlaceCallHandler>autoTestHandler is null!");
        } else {
            String result = "success";
            try {
                // A request of another type, or one with no deviceid pair so getDeviceId returns
                // null, throws here and is reported as failure.
                String deviceID = ((DeviceIdRequest)request).getDeviceId();
                if (deviceID.isEmpty() == false) {
                    int i = 0;
                    // Clearing before the call keeps a state left over from an earlier call from
                    // being read as this call's outcome.
                    AutoTest.clearCallState();
                    AutoTest.getInstance().call(deviceID);
                    // Poll every 2 seconds, up to 10 times
                    for (i = 0; i < 10; i++) {
                        Thread.sleep(2000);
                        // "connected" is tested before "failed", so a state holding both counts as
                        // success.
                        if (AutoTest.getCallState() != null) {
                            if (AutoTest.getCallState().contains("connected")) {
                                LogWriter.info("AutoTest.getAsycResponse() contains connected");
                                break;
                            } else if (AutoTest.getCallState().contains("failed")) {
                                result = "failure";
                                LogWriter.info("failure, AutoTest.getAsycResponse() contains failed");
                                break;
                            }
                        }
                    }
                    // i reaches 10 only when no break happened, meaning neither word appeared in
                    // 10 polls of 2000 ms each.
                    if (i >= 10) {
                        result = "failure";
                        LogWriter.info("failure, i >= 10");
                    }
                } else {
                    result = "failure";
                    LogWriter.info("failure, deviceID.isEmpty() == true");
                }
            }
            catch(Exception e) {
                result = "failure";
                LogWriter.warn("failure with Exception, ", e);
            }
           LogWriter.info("result, " + result);
            sendResult(port, result, autoTestHandler);
        }
    }
}
