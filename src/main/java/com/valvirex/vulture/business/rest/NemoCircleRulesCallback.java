/*
 * Reports the result of a member rules or type change to the accessor's listener through the
 * caller's Message. On success the body is not read; instead a NemoCircleOptRestData is rebuilt
 * from the member id, member type, nemo id and rules passed at construction, so the listener gets
 * the requested values back. Failures put the HTTP status or 500 in arg1, and a RestMessage or the
 * exception in obj.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import java.nio.ByteBuffer;

import rest.data.RestMessage;
import rest.data.po.CommunityRules;
import rest.data.po.NemoCircleOptRestData;

class NemoCircleRulesCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final Message message;
    final long memberId;
    final String type;
    final long nemoId;
    final CommunityRules[] rules;

    NemoCircleRulesCallback(RestApiAccessor accessor, Message message, long memberId, String type,
                                          long nemoId, CommunityRules[] rules) {
        this.accessor = accessor;
        this.message = message;
        this.memberId = memberId;
        this.type = type;
        this.nemoId = nemoId;
        this.rules = rules;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        // Logged for both success and failure, before the body is examined.
        LogWriter.info("change memember auth onDone, response code:" + resp.getStatusCode());
        ByteBuffer dataBuffer = resp.getBody();
        //判断网络结果码
        if (resp.isSuccess()) {
            message.arg1 = 200;
            // Every field is set from constructor values, and the response body is ignored on this
            // path.
            NemoCircleOptRestData responseData = new NemoCircleOptRestData();
            responseData.setMemberId(memberId);
            responseData.setMemberType(type);
            responseData.setNemoId(nemoId);
            responseData.setRules(rules);
            message.obj = responseData;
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
