package com.valvirex.vulture.autotest;

import android.utils.UploadLogUtil;
import android.widget.Toast;

class AutoTestUploadCallback implements UploadLogUtil.ResultCallback {

    final AutoTest autoTest;

    AutoTestUploadCallback(AutoTest autoTest) {
        this.autoTest = autoTest;
    }

    @Override
    public void onResult(String result) {
        // Shows the result, then stores it so getUploadResult returns it until cleared.
        Toast.makeText(AutoTest.context, result, Toast.LENGTH_SHORT).show();
        AutoTest.uploadResult = result;
    }
}
