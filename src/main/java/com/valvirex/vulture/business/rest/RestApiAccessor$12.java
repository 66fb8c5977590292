/*
 * Finishes a request about a single record id. On success the Message carries 200 and the record
 * id itself as obj, and the body is not read. On failure it carries the HTTP code and the parsed
 * RestMessage. An exception gives 500 and the Exception. Each branch hands the Message to the
 * accessor's listener.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient;
import net.http.response.HttpResponse;

import java.nio.ByteBuffer;

import rest.data.RestMessage;

class RestApiAccessor$12 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;
    final String val$recordId;

    RestApiAccessor$12(RestApiAccessor accessor, Message message, String recordId) {
        this.this$0 = accessor;
        this.val$message = message;
        this.val$recordId = recordId;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if (response.isSuccess()) {
            this.val$message.arg1 = 200;
            // The id is echoed from the request, so the listener learns which record succeeded
            // without parsing anything.
            this.val$message.obj = this.val$recordId;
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
