/*
 * Reports the outcome of a CDR report request by writing one of three result codes into arg1 of
 * the Message supplied by the caller, then handing that Message to the accessor's listener. The
 * response body is never parsed. arg2 is set before the request and appears only in the log lines.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import net.http.HttpClient;
import net.http.response.HttpResponse;

class RestApiAccessor$1 implements HttpClient.HttpCallback {
    final RestApiAccessor this$0;
    final Message val$message;

    RestApiAccessor$1(RestApiAccessor accessor, Message message) {
        this.this$0 = accessor;
        this.val$message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        response.getBody();
        // Success and failure differ only in the arg1 code and the log level. The Message carries
        // no payload in either case.
        if (response.isSuccess()) {
            this.val$message.arg1 = 4321;
            LogWriter.info("RestApiAccessor.CDRReport, onSuccess " + this.val$message.arg2);
        } else {
            this.val$message.arg1 = 4322;
            LogWriter.warn("RestApiAccessor.CDRReport, onFail " + this.val$message.arg2);
        }
        this.this$0.mListener.onRestApiResult(this.val$message);
    }

    @Override
    public void onException(Exception ex) {
        this.val$message.arg1 = 4320;
        // The listener receives the exception's text under the "exception" key of the data bundle,
        // not the Exception object.
        this.val$message.getData().putString("exception", ex.toString());
        LogWriter.error("RestApiAccessor.CDRReport, onException:" + ex.toString());
        this.this$0.mListener.onRestApiResult(this.val$message);
    }
}
