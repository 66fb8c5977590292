/*
 * Reports a conference password check, and the body is never parsed. A successful response yields
 * 200 and a new CallRecord built from the number and password the caller supplied. An unsuccessful
 * response yields 402 whatever the real HTTP code was, and leaves obj as the caller set it. An
 * exception yields 500, with the Exception in obj.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import com.valvirex.vulture.api.business.CallRecord;

import net.http.HttpClient;
import net.http.response.HttpResponse;

class RestApiAccessor$15 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;
    final String val$number;
    final String val$pwd;

    RestApiAccessor$15(RestApiAccessor accessor, Message message, String number, String pwd) {
        this.this$0 = accessor;
        this.val$message = message;
        this.val$number = number;
        this.val$pwd = pwd;
    }

    @Override
    public void onDone(HttpResponse response) {
        response.getBody();
        if (response.isSuccess()) {
            this.val$message.arg1 = 200;
            CallRecord callRecord = new CallRecord();
            callRecord.setDailNumber(this.val$number);
            callRecord.setRoompwd(this.val$pwd);
            this.val$message.obj = callRecord;
        } else {
            // Here the server's code and error body are dropped, so the listener sees 402 for
            // every rejected check.
            this.val$message.arg1 = 402;
        }
        LogWriter.info("checkConferencePwd: number = " + this.val$number);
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
