/*
 * Acts as a general-purpose completion handler whose success payload depends on resultType and
 * obj. A non-null resultType decides how the body is decoded. A null resultType falls back to
 * echoing the preset obj. Failure sets the HTTP code and the parsed RestMessage. An exception sets
 * 500 and the Exception. The Message always ends up with the accessor's listener.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient;
import net.http.response.HttpResponse;

import java.nio.ByteBuffer;

import rest.data.RestMessage;

class RestApiAccessor$24 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;
    final Object val$obj;
    final Class val$resultType;

    RestApiAccessor$24(RestApiAccessor accessor, Message message, Class resultType, Object obj) {
        this.this$0 = accessor;
        this.val$message = message;
        this.val$resultType = resultType;
        this.val$obj = obj;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if (response.isSuccess()) {
            this.val$message.arg1 = 200;
            if (this.val$resultType != null) {
                // A String result type is returned as raw body text, and any other class is parsed
                // as JSON into that class.
                if (this.val$resultType == String.class) {
                    this.val$message.obj = new String(response.getBody().array());
                } else {
                    this.val$message.obj = JsonUtil.fromBuffer(response.getBody(), this.val$resultType);
                }
            } else if (this.val$obj != null) {
                this.val$message.obj = this.val$obj;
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
