/*
 * Completes an update of a file's display name for a device. On success the body is ignored, and
 * the file id, device id and new display name are echoed into the data bundle. On failure arg1 is
 * the HTTP code and obj the parsed RestMessage. An exception gives 500 and the Exception. The
 * Message then goes to the accessor's listener.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient;
import net.http.response.HttpResponse;

import java.nio.ByteBuffer;

import rest.data.RestMessage;

class RestApiAccessor$22 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;
    final long val$fileId;
    final long val$nemoId;
    final String val$displayName;

    RestApiAccessor$22(RestApiAccessor accessor, Message message, long fileId, long nemoId, String displayName) {
        this.this$0 = accessor;
        this.val$message = message;
        this.val$fileId = fileId;
        this.val$nemoId = nemoId;
        this.val$displayName = displayName;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if (response.isSuccess()) {
            // A 200 means the change was accepted. The bundle repeats the request values so the
            // listener can apply them locally.
            this.val$message.arg1 = 200;
            this.val$message.getData().putLong("fileId", this.val$fileId);
            this.val$message.getData().putLong("nemoId", this.val$nemoId);
            this.val$message.getData().putString("displayName", this.val$displayName);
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
