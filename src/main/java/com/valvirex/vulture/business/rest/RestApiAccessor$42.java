/*
 * Parses a successful response as a list of VOD file entries and hands it to mListener in the
 * captured Message's data bundle. A failing status puts its code in arg1 and a parsed RestMessage
 * in obj. An exception is logged, then reported as 500 with the exception in obj.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.response.HttpResponse;
import net.http.HttpClient;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import rest.data.RestMessage;

class RestApiAccessor$42 implements HttpClient.HttpCallback {
    final /* synthetic */ RestApiAccessor this$0;
    final /* synthetic */ Message val$message;

    RestApiAccessor$42(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if(response.isSuccess()) {
            this.val$message.arg1 = 200;
            // The target type comes from TypeDefine. The raw ArrayList cast lets the result be
            // stored as a parcelable list.
            ArrayList list = (ArrayList)JsonUtil.fromJson(buffer, TypeDefine.TYPE_VOD_FILE_LIST.getType());
            // When parsing yields null, the bundle gets no list entry. The listener then sees arg1
            // 200 with the key absent, which it must handle separately from an empty list.
            if(list != null) {
                this.val$message.getData().putParcelableArrayList("business.response.list.data", list);
            }
        } else {
            this.val$message.arg1 = response.getStatusCode();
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
