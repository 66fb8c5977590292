/*
 * Reports a device request's result to the accessor's listener using the caller's Message. Success
 * sets arg1 to 200 and obj to the device id. An HTTP error gives the status and a decoded
 * RestMessage, and an exception gives 500 and the exception.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import rest.data.RestMessage;

class DeviceIdCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final Message message;
    final long deviceId;

    DeviceIdCallback(RestApiAccessor accessor, Message message, long deviceId) {
        this.accessor = accessor;
        this.message = message;
        this.deviceId = deviceId;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        //判断网络结果码
        if (resp.isSuccess()) {
            message.arg1 = 200;
            // The long is autoboxed, so listeners cast obj to Long.
            message.obj = deviceId;
        } else {
            message.arg1 = resp.getStatusCode();
            RestMessage errMessage = JsonUtil.fromJson(resp.getBody(), RestMessage.class);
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
