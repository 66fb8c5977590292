/*
 * Reports the result of an agree-to-add request to the accessor's listener through the caller's
 * Message. On success arg1 is 200 and obj is the constructor's number. On an HTTP error arg1 is
 * the status and obj a decoded RestMessage; when the request throws, arg1 is 500 and obj the
 * exception.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import java.nio.ByteBuffer;

import rest.data.RestMessage;

class AgreeAddNemoCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final Message message;
    final String nemoNumber;

    AgreeAddNemoCallback(RestApiAccessor accessor, Message message, String nemoNumber) {
        this.accessor = accessor;
        this.message = message;
        this.nemoNumber = nemoNumber;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        LogWriter.info("agreeAddNemoReq onDone, response code:"+resp.getStatusCode());
        ByteBuffer dataBuffer = resp.getBody();
        //判断网络结果码
        if (resp.isSuccess()) {
            message.arg1 = 200;
            message.obj = nemoNumber;
        } else {
            message.arg1 = resp.getStatusCode();
            RestMessage errMessage = JsonUtil.fromJson(dataBuffer, RestMessage.class);
            message.obj = errMessage;
        }
        // Each branch above fills arg1 and obj before this single delivery, so the listener
        // receives one message per outcome.
        accessor.mListener.onRestApiResult(message);
    }

    @Override
    public void onException(Exception e) {
        LogWriter.error("http error", e);
        message.arg1 = 500;
        message.obj = e;
        accessor.mListener.onRestApiResult(message);
    }
}
