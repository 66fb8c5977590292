/*
 * Completes a request whose body is a JSON list of strings. On success the list goes into the data
 * bundle as a string array list under the shared list key. On failure arg1 is the HTTP code and
 * obj the parsed RestMessage. An exception gives 500 and the Exception. The Message is then handed
 * to the accessor's listener.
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

class RestApiAccessor$18 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;

    RestApiAccessor$18(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if (response.isSuccess()) {
            this.val$message.arg1 = 200;
            ArrayList list = (ArrayList) JsonUtil.fromBuffer(buffer, TypeDefine.TYPE_STRING.getType());
            // If the body parses to null, no key is written, so a 200 can still arrive with no
            // list in the bundle.
            if (list != null) {
                this.val$message.getData().putStringArrayList("business.response.list.data", list);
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
