/*
 * Finishes a request on a VOD file favourite that either publishes it or deletes it, depending on
 * isDelete. On success both ids are echoed into the data bundle, and for a non-delete the body
 * text is added as "publicUrl". On failure arg1 is the HTTP code and obj the parsed RestMessage.
 * An exception gives 500 and the Exception. The Message always goes to the accessor's listener.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient;
import net.http.response.HttpResponse;

import java.nio.ByteBuffer;

import rest.data.RestMessage;

class RestApiAccessor$20 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;
    final boolean val$isDelete;
    final long val$vodFileId;
    final long val$favoriteId;

    RestApiAccessor$20(RestApiAccessor accessor, Message message, boolean isDelete, long vodFileId, long favoriteId) {
        this.this$0 = accessor;
        this.val$message = message;
        this.val$isDelete = isDelete;
        this.val$vodFileId = vodFileId;
        this.val$favoriteId = favoriteId;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if (response.isSuccess()) {
            this.val$message.arg1 = 200;
            // For a delete the body is not read, so the bundle has no "publicUrl" key and holds
            // only the two ids.
            if (!this.val$isDelete) {
                this.val$message.getData().putString("publicUrl", new String(buffer.array()));
            }
            // Both ids come from the request, so the listener can locate the affected entry
            // without parsing the response.
            this.val$message.getData().putLong("vodFileId", this.val$vodFileId);
            this.val$message.getData().putLong("favoriteId", this.val$favoriteId);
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
