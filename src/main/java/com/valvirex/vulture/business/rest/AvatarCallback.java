/*
 * Delivers an avatar request's result to the accessor's listener. On success the body text and the
 * nemoId go into the message's data Bundle rather than obj. Failures fill arg1 and obj with the
 * status or 500 and a RestMessage or the exception.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import java.nio.ByteBuffer;

import rest.data.RestMessage;

class AvatarCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final Message message;
    final long nemoId;

    AvatarCallback(RestApiAccessor accessor, Message message, long nemoId) {
        this.accessor = accessor;
        this.message = message;
        this.nemoId = nemoId;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        ByteBuffer dataBuffer = resp.getBody();
        //判断网络结果码
        if (resp.isSuccess()) {
            message.arg1 = 200;
            //获取响应数据
            String data = new String(dataBuffer.array());
            // Listeners read the keys nemoId and avatar from getData(); obj is left as the caller
            // set it.
            message.getData().putLong("nemoId", nemoId);
            message.getData().putString("avatar", data);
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
