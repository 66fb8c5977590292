/*
 * Completes a cloud meeting room list request. On success arg1 is 200 and the parsed list goes
 * into the data bundle. On failure arg1 holds the HTTP code and obj holds the error body parsed as
 * RestMessage. An exception gives 500, with the Exception in obj. Each branch ends by passing the
 * Message to the accessor's listener.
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

class RestApiAccessor$10 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;

    RestApiAccessor$10(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if (response.isSuccess()) {
            this.val$message.arg1 = 200;
            ArrayList list = (ArrayList) JsonUtil.fromBuffer(buffer, TypeDefine.TYPE_CLOUD_MEETING_ROOM_LIST.getType());
            // If the body parses to null, the bundle has no list key even though arg1 is 200, so
            // the listener has to treat a missing key as an empty result.
            if (list != null) {
                this.val$message.getData().putParcelableArrayList("business.response.list.data", list);
            }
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
