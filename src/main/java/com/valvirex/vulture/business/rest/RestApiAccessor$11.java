/*
 * Handles an album list response for one device id. Success puts the parsed list in obj and the id
 * in arg2. Failure puts the HTTP code in arg1 and the parsed RestMessage in obj. An exception
 * reports 500, with the Exception as obj. Each path ends with the Message going to the accessor's
 * listener.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient;
import net.http.response.HttpResponse;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import rest.data.RestMessage;

class RestApiAccessor$11 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;
    final long val$nemoId;

    RestApiAccessor$11(RestApiAccessor accessor, Message message, long nemoId) {
        this.this$0 = accessor;
        this.val$message = message;
        this.val$nemoId = nemoId;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if (response.isSuccess()) {
            this.val$message.arg1 = 200;
            this.val$message.obj = (ArrayList) JsonUtil.fromBuffer(buffer, TypeDefine.TYPE_ALBUM_LIST.getType());
            // The long id is cast to fit the int field arg2. Only the success branch sets it, so
            // on failure arg2 keeps whatever the caller put there.
            this.val$message.arg2 = (int) this.val$nemoId;
        } else {
            this.val$message.arg1 = response.getCode();
            this.val$message.obj = JsonUtil.fromBuffer(buffer, RestMessage.class);
        }
        // This runs after either branch, so the id is logged whatever the outcome.
        LogWriter.info("ai sa rp : " + this.val$nemoId);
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
