package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import net.http.response.HttpResponse;
import net.http.HttpClient;

import java.nio.ByteBuffer;

/**
 * Reports only whether a request succeeded. On success it logs the body text and sets arg1 to 200.
 * On failure arg1 carries the status code, and on an exception arg1 is 500 with the exception in
 * obj.
 */
class RestApiAccessor$48 implements HttpClient.HttpCallback {
    final /* synthetic */ RestApiAccessor this$0;
    final /* synthetic */ Message val$message;

    RestApiAccessor$48(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if(response.isSuccess()) {
            // The body is read solely for logging, as text built from the buffer's backing array.
            String body = new String(buffer.array());
            LogWriter.info("handup resp: " + body);
            this.val$message.arg1 = 200;
        } else {
            // No error body is parsed here, so obj carries no RestMessage and the listener has
            // only the status code.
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
