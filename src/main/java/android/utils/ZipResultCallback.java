package android.utils;

import android.view.Gravity;
import android.widget.Toast;

/**
 * After all collected logs are zipped, tells the user a failed zip, or uploads the archive with
 * the comments.
 */
class ZipResultCallback implements TaskCallBack {

    final UploadLogUtil logUtil;
    final String comments;

    ZipResultCallback(UploadLogUtil logUtil, String comments) {
        this.logUtil = logUtil;
        this.comments = comments;
    }

    @Override
    public void onFinished(String result) {
        if ("succeed".equalsIgnoreCase(result)) {
            logUtil.startUploadZip(comments, true, true);
        } else if (logUtil.mContext != null) {
            Toast toast = Toast.makeText(logUtil.mContext, "Zip " + result, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
