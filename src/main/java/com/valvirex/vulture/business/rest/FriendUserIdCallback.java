/*
 * Reports a friend-related request's result to the accessor's listener using the caller's Message.
 * Success puts 200 in arg1 and the friend user id, boxed as a Long, in obj. An HTTP failure puts
 * the status and a decoded RestMessage, and an exception puts 500 and the exception.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import rest.data.RestMessage;

class FriendUserIdCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final Message message;
    /**
     * Stored from the constructor's friendId argument and returned untouched.
     */
    final long friendUserId;

    FriendUserIdCallback(RestApiAccessor accessor, Message message, long friendId) {
        this.accessor = accessor;
        this.message = message;
        this.friendUserId = friendId;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        //判断网络结果码
        if (resp.isSuccess()) {
            message.arg1 = 200;
            message.obj = friendUserId;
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
