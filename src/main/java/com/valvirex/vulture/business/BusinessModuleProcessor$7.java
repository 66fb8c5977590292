package com.valvirex.vulture.business;

import android.log.LogWriter;

import network.http.HttpClient2;
import network.http.model.HttpResponse2;

class LogoutCallback implements HttpClient2.HttpCallback {
    final BusinessModuleProcessor processor;

    LogoutCallback(BusinessModuleProcessor businessModuleProcessor) {
        this.processor = businessModuleProcessor;
    }

    /**
     * Only status 200 is logged. Neither callback changes processor state, and other statuses are
     * ignored silently.
     */
    public void onDone(HttpResponse2 httpResponse2) {
        if (httpResponse2.getStatusCode() == 200) {
            LogWriter.info("bbs logout success!");
        }
    }

    public void onException(Exception exception) {
        LogWriter.error("logout http error.", exception.getMessage());
    }
}
