/*
 * Reports a favorite-file request's result to the accessor's listener through the caller's
 * Message. Success yields a two-element Long list built from the constructor's ids. Failures carry
 * the HTTP status with a decoded RestMessage, or 500 with the exception.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import rest.data.RestMessage;

class FavoriteFileCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final Message message;
    final long favoriteId;
    final long fileId;

    FavoriteFileCallback(RestApiAccessor accessor, Message message,
                                       long favoriteId, long fileId) {
        this.accessor = accessor;
        this.message = message;
        this.favoriteId = favoriteId;
        this.fileId = fileId;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        ByteBuffer dataBuffer = resp.getBody();
        //判断网络结果码
        if (resp.isSuccess()) {
            message.arg1 = 200;
            // The order is fixed, with index 0 for favoriteId and index 1 for fileId; for example,
            // favoriteId 7 and fileId 42 give [7, 42].
            List<Long> data = new ArrayList<Long>();
            data.add(favoriteId);
            data.add(fileId);
            message.obj = data;
        } else {
            message.arg1 = resp.getStatusCode();
            // The body is decoded only on failure.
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
