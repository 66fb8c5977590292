/*
 * Handles a login response. On success the body is parsed as LoginResponse, and the identity from
 * the caller's LoginParams is copied onto it before it becomes obj. On failure arg1 is the HTTP
 * code and obj the parsed RestMessage. An exception gives 500 and the Exception. Each branch
 * passes the Message to the accessor's listener.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import api.business.LoginParams;

import app.io.JsonUtil;

import net.http.HttpClient;
import net.http.response.HttpResponse;

import java.nio.ByteBuffer;

import rest.data.LoginResponse;
import rest.data.RestMessage;

class RestApiAccessor$2 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;
    final LoginParams val$params;

    RestApiAccessor$2(RestApiAccessor accessor, Message message, LoginParams params) {
        this.this$0 = accessor;
        this.val$message = message;
        this.val$params = params;
    }

    @Override
    public void onDone(HttpResponse response) {
        LogWriter.info("DatabaseAccessor onDone:", response.toString());
        ByteBuffer buffer = response.getBody();
        if (response.isSuccess()) {
            this.val$message.arg1 = 200;
            LoginResponse loginResponse = JsonUtil.fromBuffer(buffer, LoginResponse.class);
            // The identity is carried over from the request, so the listener gets it alongside the
            // server's response without keeping the params.
            loginResponse.setIndentity(this.val$params.getIndentity());
            this.val$message.obj = loginResponse;
        } else {
            this.val$message.arg1 = response.getCode();
            this.val$message.obj = JsonUtil.fromBuffer(buffer, RestMessage.class);
        }
        this.this$0.mListener.onRestApiResult(this.val$message);
    }

    @Override
    public void onException(Exception ex) {
        // Login exceptions are logged at info level, while the other callbacks use error.
        LogWriter.info("DatabaseAccessor login onException", ex);
        this.val$message.arg1 = 500;
        this.val$message.obj = ex;
        this.this$0.mListener.onRestApiResult(this.val$message);
    }
}
