/*
 * Turns ZipTask's result string into a toast: a localized success text when it equals "succeed" in
 * any letter case, or "Zip " followed by the failure text otherwise. The archive is then passed on
 * to the upload step.
 */
package android.utils;

import android.view.Gravity;
import android.widget.Toast;

import vulture.resource3.AppResources;

/**
 * After zipping, reports the outcome in a toast, then hands off to startUploadZip.
 */
class ZipFinishCallback implements TaskCallBack {
	
	final UploadLogUtil logUtil;
	final String comments;
	final Boolean uploadAfter;

	ZipFinishCallback(UploadLogUtil util, String comments, Boolean uploadAfter) {
		this.logUtil = util;
		this.comments = comments;
		this.uploadAfter = uploadAfter;
	}

	public void onFinished(String result) {
		// No toast is shown when there is no Context or no result.
		if (logUtil.mContext != null && result != null) {
			if(result.equalsIgnoreCase("succeed")) {
				Toast toast = Toast.makeText(logUtil.mContext, logUtil.mContext.getResources().getString(AppResources.StringResources.zip_success), 3000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();	   
			} 
			else {
				Toast toast = Toast.makeText(logUtil.mContext, "Zip " + result, 3000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		// Runs whatever the zip outcome; uploadAfter alone decides whether an upload task starts.
		logUtil.startUploadZip(comments, true, this.uploadAfter);
	}
}
