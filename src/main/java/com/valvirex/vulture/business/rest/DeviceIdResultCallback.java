/*
 * Reports a device request's outcome to the accessor's listener through the caller's Message,
 * handling success, error and exception the same way as DeviceIdCallback. On success obj is the
 * device id given at construction, and the body goes unread.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import rest.data.RestMessage;

class DeviceIdResultCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final Message message;
    final long deviceId;

    DeviceIdResultCallback(RestApiAccessor accessor, Message message, long deviceId) {
        this.accessor = accessor;
        this.message = message;
        this.deviceId = deviceId;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        //判断网络结果码
        if (resp.isSuccess()) {
            message.arg1 = 200;
            message.obj = deviceId;
        } else {
            message.arg1 = resp.getStatusCode();
            // An HTTP failure decodes the body as a RestMessage and keeps the status code in arg1.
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
