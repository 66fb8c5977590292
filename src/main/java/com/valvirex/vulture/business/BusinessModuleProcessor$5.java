package com.valvirex.vulture.business;

import android.utils.UploadLogUtil;

class UploadLogResultCallback implements UploadLogUtil.ResultCallback {
    final BusinessModuleProcessor processor;

    UploadLogResultCallback(BusinessModuleProcessor businessModuleProcessor) {
        this.processor = businessModuleProcessor;
    }

    public void onResult(String str) {
        // Crash files are deleted only for a non-empty result. A null or empty result keeps them.
        if (str != null && !str.isEmpty()) {
            UploadLogUtil.deleteCrashFiles();
        }
    }
}
