/*
 * Interprets the add-or-bind response and reports it to the accessor's listener through the
 * caller's Message. When isCheckVirtualNemo is set, the body is first tried as a device list, and
 * a non-empty List<UserDevice> wins. Otherwise the body is read as a SimpleNemoInfo and judged by
 * its admin field.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import app.io.JsonUtil;

import net.http.HttpClient2;
import net.http.response.HttpResponse2;

import java.nio.ByteBuffer;
import java.util.List;

import rest.data.RestMessage;
import rest.data.SimpleNemoInfo;
import rest.data.UserDevice;

class AddOrBindNemoCallback implements HttpClient2.HttpCallback {
    final RestApiAccessor accessor;
    final boolean isCheckVirtualNemo;
    final Message message;

    AddOrBindNemoCallback(RestApiAccessor accessor, boolean isCheckVirtualNemo, Message message) {
        this.accessor = accessor;
        this.isCheckVirtualNemo = isCheckVirtualNemo;
        this.message = message;
    }

    @Override
    public void onDone(HttpResponse2 resp) {
        LogWriter.info("doAddOrBindNemoByCode onDone, response code:" + resp.getStatusCode()+", "+isCheckVirtualNemo);
        ByteBuffer data = resp.getBody();
        if (resp.isSuccess()) {
            message.arg1 = 200;
            List<UserDevice> list = null;
            if (isCheckVirtualNemo) {
                try {
                    // A parse failure is caught below, leaving list null so control falls through
                    // to the SimpleNemoInfo branch.
                    list = JsonUtil.fromJson(data, new UserDeviceListType().getType());
                    message.obj = list;
                    message.arg2 = 4111;
                } catch (Exception e) {
                    // Moves the buffer position back to zero so the fallback parse reads the body
                    // from its start.
                    data.rewind();
                    LogWriter.error("failed to converto to List<UserDevice>", e);
                }
            }
            // Reached when isCheckVirtualNemo is false, when the list parse failed, or when it
            // gave an empty list; in the last case obj is overwritten here but arg2 keeps the 4111
            // set above.
            if (list == null || list.size() == 0) {
                SimpleNemoInfo nemo = JsonUtil.fromJson(data, SimpleNemoInfo.class);
                if (nemo != null && nemo.getAdmin() != null && !nemo.getAdmin().equals("")) {
                    message.obj = nemo;
                } else {
                    message.obj = new Integer(0);
                    message.arg2 = 4111;//no admin on this nemo
                }
            }
        } else {
            message.arg1 = resp.getStatusCode();
            RestMessage errMessage = JsonUtil.fromJson(resp.getBody(), RestMessage.class);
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
