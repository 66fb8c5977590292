/*
 * Completes a VOD file list request for a device id. On success the parsed list goes into the data
 * bundle under the shared list key. On failure arg1 is the HTTP code and obj the parsed
 * RestMessage. An exception gives 500 and the Exception. The Message always goes to the accessor's
 * listener afterwards.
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

class RestApiAccessor$17 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;
    final long val$nemoId;

    RestApiAccessor$17(RestApiAccessor accessor, Message message, long nemoId) {
        this.this$0 = accessor;
        this.val$message = message;
        this.val$nemoId = nemoId;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if (response.isSuccess()) {
            this.val$message.arg1 = 200;
            ArrayList list = (ArrayList) JsonUtil.fromBuffer(buffer, TypeDefine.TYPE_VOD_FILE_LIST.getType());
            // A null parse result leaves the key absent while arg1 stays 200, so the listener must
            // handle a missing list.
            if (list != null) {
                this.val$message.getData().putParcelableArrayList("business.response.list.data", list);
            }
        } else {
            this.val$message.arg1 = response.getCode();
            this.val$message.obj = JsonUtil.fromBuffer(buffer, RestMessage.class);
        }
        // The id is logged only and is not put into the Message.
        LogWriter.info("ai srf rp : " + this.val$nemoId);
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
