/*
 * Returns a response body as a plain String to the accessor's listener through the caller's
 * Message. Success puts 200 in arg1 and the text in obj. An HTTP error puts the status and a
 * decoded RestMessage, and an exception puts 500 and the exception.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import java.nio.ByteBuffer;

import rest.data.RestMessage;

class RawStringCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final Message message;

    RawStringCallback(RestApiAccessor accessor, Message message) {
        this.accessor = accessor;
        this.message = message;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        ByteBuffer dataBuffer = resp.getBody();
        //判断网络结果码
        if (resp.isSuccess()) {
            message.arg1 = 200;
            //获取响应数据
            String data = new String(dataBuffer.array());
            message.obj = data;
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
