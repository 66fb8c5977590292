package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.response.HttpResponse;
import net.http.HttpClient;

import java.nio.ByteBuffer;

import rest.data.RestMessage;

/**
 * Handles a successful response by treating its body as plain text and storing it in the captured
 * Message's data bundle beside the cmrId supplied at construction, then notifies mListener. A
 * failing status sends its code and a parsed RestMessage in obj, and an exception sends 500 and
 * the exception.
 */
class RestApiAccessor$47 implements HttpClient.HttpCallback {
    final /* synthetic */ RestApiAccessor this$0;
    final /* synthetic */ Message val$message;
    final /* synthetic */ String val$cmrId;
    RestApiAccessor$47(RestApiAccessor accessor, Message message, String cmrId) {
        this.this$0 = accessor;
        this.val$message = message;
        this.val$cmrId = cmrId;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if(response.isSuccess()) {
            this.val$message.arg1 = 200;
            // The text is built from the buffer's entire backing array with the platform default
            // charset, with no JSON parsing. Putting the cmrId next to it under its own key lets
            // the listener match the returned text to the id it asked about.
            String shareUrl = new String(buffer.array());
            this.val$message.getData().putString("shareUrl", shareUrl);
            this.val$message.getData().putString("cmrId", this.val$cmrId);
        } else {
            this.val$message.arg1 = response.getStatusCode();
            // On failure nothing is added to the bundle, so the shareUrl and cmrId keys are
            // present only when arg1 is 200.
            RestMessage restMessage = JsonUtil.fromJson(buffer, RestMessage.class);
            this.val$message.obj = restMessage;
        }

        this.this$0.mListener.onRestApiResult(this.val$message);
    }

    @Override
    public void onException(Exception e) {
        LogWriter.error("http error", e);
        this.val$message.arg1 = 500;
        this.val$message.obj = e;
        this.this$0.mListener.onRestApiResult(this.val$message);
    }
}
