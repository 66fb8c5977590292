/*
 * Returns a response body as plain text. On success arg1 is 200 and obj is a String built from the
 * body buffer. On failure arg1 is the HTTP code and obj the parsed RestMessage. An exception gives
 * 500 and the Exception. The filled Message then goes to the accessor's listener.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient;
import net.http.response.HttpResponse;

import java.nio.ByteBuffer;

import rest.data.RestMessage;

class RestApiAccessor$13 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;

    RestApiAccessor$13(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        // The whole response is logged before branching, so both outcomes appear in the log.
        LogWriter.info("DatabaseAccessor onDone:", response.toString());
        if (response.isSuccess()) {
            this.val$message.arg1 = 200;
            // The success body is passed through as text without JSON parsing, unlike the failure
            // body.
            this.val$message.obj = new String(buffer.array());
        } else {
            this.val$message.arg1 = response.getCode();
            this.val$message.obj = JsonUtil.fromBuffer(buffer, RestMessage.class);
        }
        this.this$0.mListener.onRestApiResult(this.val$message);
    }

    @Override
    public void onException(Exception ex) {
        LogWriter.error("http error", ex);
        this.val$message.arg1 = 500;
        this.val$message.obj = ex;
        this.this$0.mListener.onRestApiResult(this.val$message);
    }
}
