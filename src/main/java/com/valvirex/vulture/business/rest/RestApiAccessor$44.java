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
 * Parses a successful response as a promotion list but forwards only its first entry, in obj of
 * the captured Message, to mListener. Failing statuses and exceptions follow the same arg1 and obj
 * pattern as the other callbacks here.
 */
class RestApiAccessor$44 implements HttpClient.HttpCallback {
    final /* synthetic */ RestApiAccessor this$0;
    final /* synthetic */ Message val$message;

    RestApiAccessor$44(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if(response.isSuccess()) {
            this.val$message.arg1 = 200;
            ArrayList list = (ArrayList)JsonUtil.fromJson(buffer, TypeDefine.TYPE_PROMOTION_LIST.getType());
            // Only element 0 is kept. A null or empty list leaves obj as it was while arg1 still
            // says 200. For example, a three-item list reports just its first item.
            if(list != null && !list.isEmpty()) {
                this.val$message.obj = list.get(0);
            }
        } else {
            this.val$message.arg1 = response.getStatusCode();
            // Only here does obj become a RestMessage, so the listener must check arg1 before
            // casting obj.
            RestMessage restMessage = JsonUtil.fromJson(buffer, RestMessage.class);
            this.val$message.obj = restMessage;
        }

        this.this$0.mListener.onRestApiResult(this.val$message);
    }

    @Override
    public void onException(Exception e) {
        LogWriter.error("http error", e);
        // arg1 500 marks a failure with no response, and obj then holds the exception.
        this.val$message.arg1 = 500;
        this.val$message.obj = e;
        this.this$0.mListener.onRestApiResult(this.val$message);
    }
}
