package android.utils;

import android.view.Gravity;
import android.widget.Toast;

import vulture.resource3.AppResources;

/**
 * After the upload: hands the server's answer (null on failure) to the util's ResultCallback,
 * shows it when asked, and drops the crash files once they reached the server.
 */
class UploadResultCallback implements TaskCallBack {

    final UploadLogUtil logUtil;
    final Boolean showUploadResult;

    UploadResultCallback(UploadLogUtil logUtil, Boolean showUploadResult) {
        this.logUtil = logUtil;
        this.showUploadResult = showUploadResult;
    }

    @Override
    public void onFinished(String result) {
        if (result != null && logUtil.CrashFile != null) {
            UploadLogUtil.deleteCrashFiles();
        }
        if (logUtil.callback != null) {
            logUtil.callback.onResult(result);
        }
        if (showUploadResult && logUtil.mContext != null) {
            String text = result != null
                    ? logUtil.mContext.getString(AppResources.StringResources.upload_result) + result
                    : logUtil.mContext.getString(AppResources.StringResources.upload_failed_no_response);
            Toast toast = Toast.makeText(logUtil.mContext, text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
