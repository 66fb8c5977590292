/*
 * Handles the server configuration response. On success it decodes a ServerConfigResponse, passes
 * it to ApiUrls.setServerConfig, and then hands it to the accessor's listener as obj. Failures
 * carry the HTTP status and a RestMessage, or 500 and the exception.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import com.valvirex.vulture.endpoint.ApiUrls;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import java.nio.ByteBuffer;

import rest.data.RestMessage;
import rest.data.ServerConfigResponse;

class ServerConfigCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final Message message;

    ServerConfigCallback(RestApiAccessor accessor, Message message) {
        this.accessor = accessor;
        this.message = message;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        ByteBuffer dataBuffer = resp.getBody();
        if (resp.isSuccess()) {
            message.arg1 = 200;
            ServerConfigResponse serverConfigResponse = JsonUtil.fromJson(dataBuffer, ServerConfigResponse.class);
            // Called before the listener is notified, so the configuration is handed to ApiUrls
            // first.
            ApiUrls.setServerConfig(serverConfigResponse);
            message.obj = serverConfigResponse;
            LogWriter.info("RestApiAccessor.getServerConfig, onSuccess: " + serverConfigResponse);
        } else {
            message.arg1 = resp.getStatusCode();
            RestMessage errMessage = JsonUtil.fromJson(dataBuffer, RestMessage.class);
            message.obj = errMessage;
            LogWriter.warn("RestApiAccessor.getServerConfig, onFail");
        }
        accessor.mListener.onRestApiResult(message);
    }

    @Override
    public void onException(Exception e) {
        // Unlike the HTTP failure path, this path writes no log entry.
        message.arg1 = 500;
        message.obj = e;
        accessor.mListener.onRestApiResult(message);
    }
}
