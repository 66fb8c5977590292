package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import net.http.response.HttpResponse;
import net.http.HttpClient;

import java.nio.ByteBuffer;

/**
 * Mirrors a success-or-status callback: on success it logs the body text and reports 200, on
 * failure it reports the status code. On an exception it reports 500 with the exception in obj.
 */
class RestApiAccessor$49 implements HttpClient.HttpCallback {
    final /* synthetic */ RestApiAccessor this$0;
    final /* synthetic */ Message val$message;

    RestApiAccessor$49(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if(response.isSuccess()) {
            // The body text is used only for the log line and is not passed to the listener.
            String body = new String(buffer.array());
            LogWriter.info("handdown resp: " + body);
            this.val$message.arg1 = 200;
        } else {
            // Only the status code is reported on failure, with no RestMessage in obj.
            this.val$message.arg1 = response.getStatusCode();
        }

        this.this$0.mListener.onRestApiResult(this.val$message);
    }

    @Override
    public void onException(Exception e) {
        this.val$message.arg1 = 500;
        this.val$message.obj = e;
        this.this$0.mListener.onRestApiResult(this.val$message);
    }
}
