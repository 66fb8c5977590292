/*
 * Completes a call URL lookup for a dialled number. On success the body is parsed as
 * CallUrlInfoRestData and tagged with the number, and obj holds it. On failure arg1 is the HTTP
 * code and obj the parsed RestMessage. An exception gives 500 and the Exception. Each branch ends
 * at the accessor's listener.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient;
import net.http.response.HttpResponse;

import java.nio.ByteBuffer;

import rest.data.RestMessage;
import rest.data.po.CallUrlInfoRestData;

class RestApiAccessor$14 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;
    final String val$number;

    RestApiAccessor$14(RestApiAccessor accessor, Message message, String number) {
        this.this$0 = accessor;
        this.val$message = message;
        this.val$number = number;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if (response.isSuccess()) {
            this.val$message.arg1 = 200;
            CallUrlInfoRestData callUrlInfoRestData = JsonUtil.fromBuffer(buffer, CallUrlInfoRestData.class);
            // The number comes from the request, not the body, so the result tells the listener
            // which number was looked up.
            callUrlInfoRestData.setDialNumber(this.val$number);
            this.val$message.obj = callUrlInfoRestData;
        } else {
            this.val$message.arg1 = response.getCode();
            this.val$message.obj = JsonUtil.fromBuffer(buffer, RestMessage.class);
        }
        // This is logged after both branches, so the number appears whether the lookup succeeded
        // or failed.
        LogWriter.info("getCallUrlInfo: number = " + this.val$number);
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
