/*
 * Decodes a response listing devices into a List<UserDevice> and delivers it to the accessor's
 * listener via the caller's Message. Success sets arg1 to 200 and obj to the list. An HTTP error
 * sets the status and a decoded RestMessage, and an exception sets 500 and the exception.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import java.nio.ByteBuffer;
import java.util.List;

import rest.data.RestMessage;
import rest.data.UserDevice;

class VirtualNemosCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final Message message;

    VirtualNemosCallback(RestApiAccessor accessor, Message message) {
        this.accessor = accessor;
        this.message = message;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        LogWriter.info("getVirtualNemos onDone, response code:"+resp.getStatusCode());
        ByteBuffer dataBuffer = resp.getBody();
        if (resp.isSuccess()) {
            message.arg1 = 200;
            List<UserDevice> responseData = JsonUtil.fromJson(dataBuffer,
                    new VirtualNemosListType().getType());
            message.obj = responseData;
        } else {
            message.arg1 = resp.getStatusCode();
            RestMessage errMessage = JsonUtil.fromJson(dataBuffer, RestMessage.class);
            message.obj = errMessage;
        }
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
