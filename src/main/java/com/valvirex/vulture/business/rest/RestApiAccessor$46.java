/*
 * Logs the status code of a response or the exception of a failed request and does nothing more.
 * It holds no Message and never calls mListener, so no result reaches any listener.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;

import net.http.response.HttpResponse;
import net.http.HttpClient;

class RestApiAccessor$46 implements HttpClient.HttpCallback {
    final /* synthetic */ RestApiAccessor this$0;

    RestApiAccessor$46(RestApiAccessor accessor) {
        this.this$0 = accessor;
    }

    @Override
    public void onDone(HttpResponse response) {
        LogWriter.info("logout onDone: " + response.getStatusCode());
    }

    @Override
    public void onException(Exception e) {
        LogWriter.info("logout onException", e);
    }
}
