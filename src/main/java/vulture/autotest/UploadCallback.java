package vulture.autotest;

import android.utils.UploadLogUtil;

/**
 * Keeps the result of the log upload asked for by the "uploadlog" command, where
 * AutoTest.getDetail reads it until cleared.
 */
class UploadCallback implements UploadLogUtil.ResultCallback {

    final AutoTest autoTest;

    UploadCallback(AutoTest autoTest) {
        this.autoTest = autoTest;
    }

    @Override
    public void onResult(String result) {
        AutoTest.detail = result;
    }
}
