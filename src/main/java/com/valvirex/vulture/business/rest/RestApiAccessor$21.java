/*
 * Adds a file to favourites. On success the body, a single JSON number, becomes the new favourite
 * id in the data bundle, next to the file id, display name and openToCircle flag echoed from the
 * request. On failure arg1 is the HTTP code and obj the parsed RestMessage. An exception gives 500
 * and the Exception. Each branch hands the Message to the accessor's listener.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient;
import net.http.response.HttpResponse;

import java.nio.ByteBuffer;

import rest.data.RestMessage;

class RestApiAccessor$21 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;
    final long val$fid;
    final String val$displayName;
    final boolean val$openToCircle;

    RestApiAccessor$21(RestApiAccessor accessor, Message message, long fid, String displayName, boolean openToCircle) {
        this.this$0 = accessor;
        this.val$message = message;
        this.val$fid = fid;
        this.val$displayName = displayName;
        this.val$openToCircle = openToCircle;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if (response.isSuccess()) {
            // For example, a body of 57 parses to the Long 57 and is stored as favoriteId 57. The
            // parse runs before arg1 is set to 200.
            long lid = JsonUtil.fromBuffer(buffer, Long.class).longValue();
            this.val$message.arg1 = 200;
            // These three values come from the request rather than the body, so the listener gets
            // the full favourite description in one bundle.
            this.val$message.getData().putLong("fileId", this.val$fid);
            this.val$message.getData().putLong("favoriteId", lid);
            this.val$message.getData().putString("displayName", this.val$displayName);
            this.val$message.getData().putBoolean("openToCircle", this.val$openToCircle);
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
