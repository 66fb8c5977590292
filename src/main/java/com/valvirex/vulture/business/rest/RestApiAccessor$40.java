/*
 * Reports the result of a request about one member, logging the status code before anything else.
 * The constructor captures a member id, member type, nemo id and rules array. On success, these
 * inputs rather than the response body become the result. Failures take the common shape: the
 * status code with a parsed RestMessage, or 500 with the exception.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.response.HttpResponse;
import net.http.HttpClient;

import java.nio.ByteBuffer;

import rest.data.RestMessage;
import rest.data.po.CommunityRules;
import rest.data.po.NemoCircleOptRestData;

class RestApiAccessor$40 implements HttpClient.HttpCallback {
    final /* synthetic */ RestApiAccessor this$0;
    final /* synthetic */ Message val$message;
    final /* synthetic */ long val$memberId;
    final /* synthetic */ String val$memberType;
    final /* synthetic */ long val$nemoId;
    final /* synthetic */ CommunityRules[] val$rule;

    RestApiAccessor$40(RestApiAccessor accessor, Message message, long memberId, String memberType, long nemoId, CommunityRules[] rules) {
        this.this$0 = accessor;
        this.val$message = message;
        this.val$memberId = memberId;
        this.val$memberType = memberType;
        this.val$nemoId = nemoId;
        this.val$rule = rules;
    }

    @Override
    public void onDone(HttpResponse response) {
        LogWriter.info("change memember auth onDone, response code:"+response.getStatusCode());
        ByteBuffer buffer = response.getBody();
        // The response body is not read on success. The listener gets back exactly the values the
        // caller passed in. For example, memberId 7, nemoId 3 and type "admin" produce an object
        // holding those same three values plus the captured rules array.
        if(response.isSuccess()) {
            this.val$message.arg1 = 200;
            NemoCircleOptRestData nemoCircleOptRestData = new NemoCircleOptRestData();
            nemoCircleOptRestData.setMemberId(val$memberId);
            nemoCircleOptRestData.setMemberType(val$memberType);
            nemoCircleOptRestData.setNemoId(val$nemoId);
            nemoCircleOptRestData.setRules(val$rule);
            this.val$message.obj = nemoCircleOptRestData;
        } else {
            this.val$message.arg1 = response.getStatusCode();
            // The error body is parsed only on a failing status, and the result replaces obj.
            RestMessage msg = JsonUtil.fromJson(buffer, RestMessage.class);
            this.val$message.obj = msg;
        }

        this.this$0.mListener.onRestApiResult(this.val$message);
    }

    @Override
    public void onException(Exception ex) {
        // The exception is logged before it is reported, so it appears in the log even if the
        // listener ignores it.
        LogWriter.error("http error", ex);
        this.val$message.arg1 = 500;
        this.val$message.obj = ex;
        this.this$0.mListener.onRestApiResult(this.val$message);
    }
}
