package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.response.HttpResponse;
import net.http.HttpClient;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import rest.data.RestMessage;

/**
 * Logs the response, then parses a successful body as a list of friend requests into the captured
 * Message's data bundle under the shared list key. A failing status yields its code and a parsed
 * RestMessage, and an exception yields 500 and the exception, before mListener is called.
 */
class RestApiAccessor$7 implements HttpClient.HttpCallback {
    final /* synthetic */ RestApiAccessor this$0;
    final /* synthetic */ Message val$message;

    RestApiAccessor$7(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        LogWriter.info("syncContactsRequested onDone:" + response);
        ByteBuffer buffer = response.getBody();
        if(response.isSuccess()) {
            this.val$message.arg1 = 200;
            // This uses the same friend request list type as the other friend request callback.
            // Listeners therefore read the same element type under the bundle key.
            ArrayList list = (ArrayList)JsonUtil.fromJson(buffer, TypeDefine.TYPE_FRIENDREQ_LIST.getType());
            // If parsing returns null, the key is left out of the bundle rather than filled with
            // an empty list.
            if(list != null) {
                this.val$message.getData().putParcelableArrayList("business.response.list.data", list);
            }
        } else {
            this.val$message.arg1 = response.getStatusCode();
            RestMessage restMessage = JsonUtil.fromJson(buffer, RestMessage.class);
            // On this path arg1 is the real status code, such as 403, and obj is the parsed error
            // body.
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
