/*
 * Loads the user configuration. On success the body is parsed as UserConfig, its id is
 * overwritten, and it becomes obj. On failure only the HTTP code is set. An exception gives 500
 * and the Exception. The Message then goes to the accessor's listener.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient;
import net.http.response.HttpResponse;

import java.nio.ByteBuffer;

import rest.data.UserConfig;

class RestApiAccessor$19 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;

    RestApiAccessor$19(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if (response.isSuccess()) {
            this.val$message.arg1 = 200;
            UserConfig userConfig = (UserConfig) JsonUtil.fromBuffer(buffer, TypeDefine.TYPE_USER_CONFIG.getType());
            if (userConfig != null) {
                // The id is forced to 1 whatever the body says, so every fetched config carries
                // the same id. A null parse skips this step and obj becomes null.
                userConfig.setId(1L);
            }
            this.val$message.obj = userConfig;
        } else {
            // The error body is not parsed here, so obj keeps whatever the caller set before the
            // request.
            this.val$message.arg1 = response.getCode();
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
