/*
 * Reports the result of a request tied to one file id captured at construction. On success, that
 * id rather than any response content goes back to mListener in obj. A failing status sends its
 * code and a parsed RestMessage, and an exception sends 500 and the exception.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.response.HttpResponse;
import net.http.HttpClient;

import java.nio.ByteBuffer;

import rest.data.RestMessage;

class RestApiAccessor$43 implements HttpClient.HttpCallback {
    final /* synthetic */ RestApiAccessor this$0;
    final /* synthetic */ Message val$message;
    final /* synthetic */ long val$fileId;

    RestApiAccessor$43(RestApiAccessor accessor, Message message, long fileId) {
        this.this$0 = accessor;
        this.val$message = message;
        this.val$fileId = fileId;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if(response.isSuccess()) {
            this.val$message.arg1 = 200;
            // The long file id is autoboxed into a Long. For example, an id of 42 arrives as obj
            // Long 42 with arg1 200, so the listener learns which file the call concerned.
            this.val$message.obj = this.val$fileId;
        } else {
            this.val$message.arg1 = response.getStatusCode();
            RestMessage restMessage = JsonUtil.fromJson(buffer, RestMessage.class);
            this.val$message.obj = restMessage;
        }

        this.this$0.mListener.onRestApiResult(this.val$message);
    }

    @Override
    public void onException(Exception e) {
        LogWriter.error("http error", e);
        this.val$message.arg1 = 500;
        this.val$message.obj = e;
        this.this$0.mListener.onRestApiResult(this.val$message);
    }
}
