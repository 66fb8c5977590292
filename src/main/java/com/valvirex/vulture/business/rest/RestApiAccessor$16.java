/*
 * Handles a circle lookup for a device id. Success stores the parsed NemoCircleRestData in obj.
 * Failure stores the HTTP code in arg1 and the parsed RestMessage in obj. An exception stores 500
 * and the Exception. The id only appears in the log and is not placed in the Message. Each path
 * ends at the accessor's listener.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient;
import net.http.response.HttpResponse;

import java.nio.ByteBuffer;

import rest.data.RestMessage;
import rest.data.po.NemoCircleRestData;

class RestApiAccessor$16 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;
    final long val$nemoId;

    RestApiAccessor$16(RestApiAccessor accessor, Message message, long nemoId) {
        this.this$0 = accessor;
        this.val$message = message;
        this.val$nemoId = nemoId;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if (response.isSuccess()) {
            this.val$message.arg1 = 200;
            this.val$message.obj = JsonUtil.fromBuffer(buffer, NemoCircleRestData.class);
        } else {
            this.val$message.arg1 = response.getCode();
            this.val$message.obj = JsonUtil.fromBuffer(buffer, RestMessage.class);
        }
        // This runs after both branches, so every response for the id is logged.
        LogWriter.info("ai snc rp : " + this.val$nemoId);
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
