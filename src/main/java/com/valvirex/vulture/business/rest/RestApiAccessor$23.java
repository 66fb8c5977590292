/*
 * Fetches a user profile. It logs the HTTP code first and then branches. On success the body is
 * parsed as UserProfile into obj. On failure arg1 is the HTTP code and obj the parsed RestMessage.
 * An exception gives 500 and the Exception. Each branch passes the Message to the accessor's
 * listener.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient;
import net.http.response.HttpResponse;

import java.nio.ByteBuffer;

import rest.data.RestMessage;
import rest.data.UserProfile;

class RestApiAccessor$23 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;

    RestApiAccessor$23(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        // The code is logged before the body is read, so every response is traced, including
        // failures.
        LogWriter.info("queryUser onDone, response code:" + response.getCode());
        ByteBuffer buffer = response.getBody();
        if (response.isSuccess()) {
            this.val$message.arg1 = 200;
            UserProfile userProfile = JsonUtil.fromBuffer(buffer, UserProfile.class);
            this.val$message.obj = userProfile;
        } else {
            this.val$message.arg1 = response.getCode();
            this.val$message.obj = JsonUtil.fromBuffer(buffer, RestMessage.class);
        }
        this.this$0.mListener.onRestApiResult(this.val$message);
    }

    @Override
    public void onException(Exception ex) {
        LogWriter.error("http error", ex);
        this.val$message.arg1 = 500;
        this.val$message.obj = ex;
        this.this$0.mListener.onRestApiResult(this.val$message);
    }
}
