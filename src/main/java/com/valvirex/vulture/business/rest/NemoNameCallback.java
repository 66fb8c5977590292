/*
 * Reports a nemo rename result to the accessor's listener via the caller's Message. On success the
 * id and name given at construction go into the message's data Bundle, leaving obj as the caller
 * set it. On failure arg1 holds the status or 500, and obj a RestMessage or the exception.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import rest.data.RestMessage;

class NemoNameCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final Message message;
    final long nemoId;
    final String nemoName;

    NemoNameCallback(RestApiAccessor accessor, Message message, long nemoId, String nemoName) {
        this.accessor = accessor;
        this.message = message;
        this.nemoId = nemoId;
        this.nemoName = nemoName;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        //判断网络结果码
        if (resp.isSuccess()) {
            message.arg1 = 200;
            // Listeners read the keys nemoId and nemoName from getData() on success.
            message.getData().putLong("nemoId", nemoId);
            message.getData().putString("nemoName", nemoName);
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
