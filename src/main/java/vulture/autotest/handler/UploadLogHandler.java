/*
 * Asks AutoTest to upload logs by posting message 4042, then polls the shared detail text every 2
 * seconds until a response appears. A response containing a url key is reduced to the bare URL;
 * any other response is reported as "uploadlog failed, " followed by it. Replies use the default
 * name prefix.
 */
package vulture.autotest.handler;

import android.log.LogWriter;
import android.os.Handler;

import vulture.autotest.AutoTest;
import vulture.autotest.request.Request;

public class UploadLogHandler extends CommandHandler {
    private static final String TAG = "AUTO_TEST";

    @Override
    public void execute(int port, Request request, Handler autoTestHandler) {
        if(autoTestHandler == null)
        {
            LogWriter.error(TAG, "<UploadLogHandler>autoTestHandler is null!");
        }
        else
        {
            String result = "success";
            try
            {
                // Clearing first keeps a detail left from an earlier request from being taken as
                // this upload's response.
                AutoTest.clearDetail();
                AutoTest.getInstance().postEmptyMessage(4042);
                // There is no attempt limit: the loop ends only on a non-null detail or on an
                // exception, such as an interrupted sleep.
                while (true) {
                    Thread.sleep(2000);
                    String uploadResponse = AutoTest.getDetail();
                    if (uploadResponse != null) {
                        if (uploadResponse.contains("\"url\":")) {
                            // Response is {"url": "..."}
                            // Return url from response.
                            result = uploadResponse;
                            // For example, {"url": "abc"} becomes abc after both replacements.
                            result = result.replace("{\"url\": \"", "");
                            result = result.replace("\"}", "");
                            break;
                        } else {
                            result = "uploadlog failed, " + uploadResponse;
                            break;
                        }
                    }
                }
            }
            catch(Exception e) {
                LogWriter.warn("failure with Exception, ", e);
                result = "failure";
            }
            sendResult(port, result, autoTestHandler);
        }
    }
}
