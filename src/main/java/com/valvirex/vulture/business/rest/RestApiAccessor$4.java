/*
 * Turns the outcome of one HTTP request into fields of the Message captured at construction, then
 * passes that same Message to the accessor's mListener. The listener reads the result from arg1,
 * obj or the Message's data bundle.
 */
package com.valvirex.vulture.business.rest;

import android.os.Message;

import app.io.JsonUtil;

import net.http.response.HttpResponse;
import net.http.HttpClient;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import rest.data.RestMessage;

class RestApiAccessor$4 implements HttpClient.HttpCallback {
    final /* synthetic */ RestApiAccessor this$0;
    final /* synthetic */ Message val$message;

    RestApiAccessor$4(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getBody();
        if(response.isSuccess()) {
            // Any success status is reported as 200, so a 201 also arrives as 200. The parsed
            // contact list goes into the bundle under the list key that the other list callbacks
            // also use.
            this.val$message.arg1 = 200;
            ArrayList list = (ArrayList)JsonUtil.fromJson(buffer, TypeDefine.TYPE_CONTACT_LIST.getType());
            this.val$message.getData().putParcelableArrayList("business.response.list.data", list);
        } else {
            // On an error status, arg1 holds the real status code, for example 404. The error body
            // is parsed as a RestMessage and placed in obj.
            this.val$message.arg1 = response.getStatusCode();
            RestMessage restMessage = JsonUtil.fromJson(buffer, RestMessage.class);
            this.val$message.obj = restMessage;
        }

        this.this$0.mListener.onRestApiResult(this.val$message);
    }

    @Override
    public void onException(Exception e) {
        // 500 stands in for a status code when no response arrived, so the listener can branch on
        // arg1 alone and find the exception in obj.
        this.val$message.arg1 = 500;
        this.val$message.obj = e;
        this.this$0.mListener.onRestApiResult(this.val$message);
    }
}
