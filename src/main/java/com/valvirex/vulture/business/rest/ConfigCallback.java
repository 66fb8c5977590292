/*
 * Reports a config update result to the accessor's listener via the caller's Message. On success
 * the Config passed to the constructor is echoed back as obj, and the response body is ignored. On
 * failure arg1 holds the status or 500, and obj holds the RestMessage or the exception.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import rest.data.Config;
import rest.data.RestMessage;

class ConfigCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final Message message;
    final Config config;

    ConfigCallback(RestApiAccessor accessor, Message message, Config config) {
        this.accessor = accessor;
        this.message = message;
        this.config = config;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        //判断网络结果码
        if (resp.isSuccess()) {
            message.arg1 = 200;
            message.obj = config;
        } else {
            message.arg1 = resp.getStatusCode();
            // Only the error path reads the body, decoding it into a RestMessage.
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
