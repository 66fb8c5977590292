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
 * Parses a successful response as a list of friend requests and passes it to mListener in the
 * captured Message's data bundle. The response is logged first. A failing status sends its code
 * and a parsed RestMessage in obj, and an exception is logged, then sent as 500 with the
 * exception.
 */
class RestApiAccessor$5 implements HttpClient.HttpCallback {
    final /* synthetic */ RestApiAccessor this$0;
    final /* synthetic */ Message val$message;

    RestApiAccessor$5(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        // The log line concatenates the response, so its toString appears for every completed
        // request.
        LogWriter.info("syncContactsRequested onDone:" + response);
        ByteBuffer buffer = response.getBody();
        if(response.isSuccess()) {
            this.val$message.arg1 = 200;
            ArrayList list = (ArrayList)JsonUtil.fromJson(buffer, TypeDefine.TYPE_FRIENDREQ_LIST.getType());
            // When parsing yields null, no bundle entry is written. A listener that reads the key
            // must allow for it being absent even when arg1 is 200.
            if(list != null) {
                this.val$message.getData().putParcelableArrayList("business.response.list.data", list);
            }
        } else {
            this.val$message.arg1 = response.getStatusCode();
            RestMessage restMessage = JsonUtil.fromJson(buffer, RestMessage.class);
            // obj is set only on this error path and on the exception path, so on success the
            // result lives in the bundle, not in obj.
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
