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
 * Parses a successful response as a list of operation activities and places it in the captured
 * Message's data bundle for mListener. Errors put the status code and a parsed RestMessage in arg1
 * and obj, and exceptions put 500 and the exception there.
 */
class RestApiAccessor$45 implements HttpClient.HttpCallback {
    final /* synthetic */ RestApiAccessor this$0;
    final /* synthetic */ Message val$message;

    RestApiAccessor$45(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if(response.isSuccess()) {
            this.val$message.arg1 = 200;
            final ArrayList list = (ArrayList)JsonUtil.fromJson(buffer, TypeDefine.TYPE_OPERATION_ACTIVITY_LIST.getType());
            // When parsing yields null, the bundle entry is skipped. The listener sees 200 with no
            // list under the key, not an empty list.
            if(list != null) {
                this.val$message.getData().putParcelableArrayList("business.response.list.data", list);
            }
        } else {
            this.val$message.arg1 = response.getStatusCode();
            // The error body is expected to parse as a RestMessage. Whatever JsonUtil returns,
            // including null, becomes obj.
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
