/*
 * Decodes a lookup response into a SimpleNemoInfo and tags it with the isFromDail flag given at
 * construction. It then delivers the result to the accessor's listener as obj, with arg1 set to
 * 200. Failures carry the HTTP status and a RestMessage, or 500 and the exception.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import java.nio.ByteBuffer;

import rest.data.RestMessage;
import rest.data.SimpleNemoInfo;

class QueryUserCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final Message message;
    /**
     * Carried through so it travels with the decoded result to the listener.
     */
    final boolean isFromDail;

    QueryUserCallback(RestApiAccessor accessor, Message message, boolean isFromDail) {
        this.accessor = accessor;
        this.message = message;
        this.isFromDail = isFromDail;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        LogWriter.info("queryUser onDone, response code:" + resp.getStatusCode());
        ByteBuffer dataBuffer = resp.getBody();
        //判断网络结果码
        if (resp.isSuccess()) {
            message.arg1 = 200;
            //获取响应数据
            SimpleNemoInfo data = JsonUtil.fromJson(dataBuffer, SimpleNemoInfo.class);
            // Replaces whatever fromDail value decoding produced with the constructor's flag.
            data.setFromDail(isFromDail);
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
