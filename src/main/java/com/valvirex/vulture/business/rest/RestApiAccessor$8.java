package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.response.HttpResponse;
import net.http.HttpClient;

import java.nio.ByteBuffer;

import rest.data.VodStorageSpace;

/**
 * Parses a successful response into a VodStorageSpace object, assigns it the id 1 and places it in
 * obj before notifying mListener. A failing status sets only arg1. An exception is logged and
 * reported as 500 with the exception in obj.
 */
class RestApiAccessor$8 implements HttpClient.HttpCallback {
    final /* synthetic */ RestApiAccessor this$0;
    final /* synthetic */ Message val$message;

    RestApiAccessor$8(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if(response.isSuccess()) {
            this.val$message.arg1 = 200;
            VodStorageSpace space = (VodStorageSpace)JsonUtil.fromJson(buffer, TypeDefine.TYPE_STORAGE_SPACE_LIST.getType());
            // The id is set only when parsing produced an object. A null result still reaches obj,
            // so the listener may see 200 with a null obj.
            if(space != null) {
                space.setId(1L);
            }
            this.val$message.obj = space;

        } else {
            // No error body is parsed on this path. obj keeps whatever the Message already held,
            // so the listener should rely on arg1 alone.
            this.val$message.arg1 = response.getStatusCode();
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
