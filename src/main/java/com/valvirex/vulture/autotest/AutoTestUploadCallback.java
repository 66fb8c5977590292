package com.valvirex.vulture.autotest;

import android.content.Context;
import android.utils.UploadLogUtil;
import android.widget.Toast;

class AutoTestUploadCallback implements UploadLogUtil.ResultCallback {

    final AutoTest autoTest;

    AutoTestUploadCallback(AutoTest autoTest) {
        this.autoTest = autoTest;
    }

    @Override
    public void onResult(String result) {
        // Shows the result when a context is available, then stores it so getUploadResult returns it until cleared.
        Context context = AutoTest.context;
        if (context != null) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
        AutoTest.uploadResult = result;
    }
}
