/*
 * Reports a display-name change request to the accessor's listener through the caller's Message.
 * On success obj is the new name supplied at construction, so the listener gets the value without
 * parsing the body. On failure arg1 carries the status or 500, and obj the RestMessage or the
 * exception.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import rest.data.RestMessage;

class DisplayNameCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final Message message;
    final String newDisplayName;

    DisplayNameCallback(RestApiAccessor accessor, Message message, String newDisplayName) {
        this.accessor = accessor;
        this.message = message;
        this.newDisplayName = newDisplayName;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        //判断网络结果码
        if (resp.isSuccess()) {
            message.arg1 = 200;
            message.obj = newDisplayName;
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
        // A thrown exception is reported with arg1 500, which arg1 alone does not tell apart from
        // an HTTP 500; the type of obj does.
        accessor.mListener.onRestApiResult(message);
    }
}
