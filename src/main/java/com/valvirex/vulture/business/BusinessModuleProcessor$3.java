package com.valvirex.vulture.business;

import android.log.LogWriter;

import com.tencent.android.tpush.XGIOperateCallback;

class DeviceTokenCallback implements XGIOperateCallback {
    final BusinessModuleProcessor processor;
    final Long deviceId;

    DeviceTokenCallback(BusinessModuleProcessor businessModuleProcessor, Long l) {
        this.processor = businessModuleProcessor;
        this.deviceId = l;
    }

    /**
     * The token arrives as an Object and is sent in its string form. A failure is only logged and
     * never retried.
     */
    public void onSuccess(Object obj, int i) {
        this.processor.sendPushToken(this.deviceId, obj.toString());
    }

    public void onFail(Object obj, int i, String str) {
        LogWriter.error("token error");
    }
}
