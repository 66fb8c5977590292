/*
 * Forwards the outcome of one HTTP request to mListener through the captured Message. A successful
 * body goes through JsonUtil as a String into obj. A failing status brings its code plus a parsed
 * RestMessage, and an exception brings 500 plus the exception itself.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.response.HttpResponse;
import net.http.HttpClient;

import java.nio.ByteBuffer;

import rest.data.RestMessage;

class RestApiAccessor$41 implements HttpClient.HttpCallback {
    final /* synthetic */ RestApiAccessor this$0;
    final /* synthetic */ Message val$message;

    RestApiAccessor$41(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        // The whole response is logged through its toString before the body is read, on both
        // success and failure.
        LogWriter.info("DatabaseAccessor onDone:", response.toString());
        ByteBuffer buffer = response.getBody();
        if(response.isSuccess()) {
            this.val$message.arg1 = 200;
            // The body is parsed as JSON with String as the target type, not copied as raw text.
            String result = JsonUtil.fromJson(buffer, String.class);
            this.val$message.obj = result;
        } else {
            this.val$message.arg1 = response.getStatusCode();
            RestMessage restMessage = JsonUtil.fromJson(buffer, RestMessage.class);
            this.val$message.obj = restMessage;
        }

        this.this$0.mListener.onRestApiResult(this.val$message);
    }

    @Override
    public void onException(Exception e) {
        // The exception is logged at info level, not error level, then reported with the 500 code
        // used for transport failures.
        LogWriter.info("DatabaseAccessor login onException", e);
        this.val$message.arg1 = 500;
        this.val$message.obj = e;
        this.this$0.mListener.onRestApiResult(this.val$message);
    }
}
