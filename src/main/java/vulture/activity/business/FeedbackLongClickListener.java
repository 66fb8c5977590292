/*
 * On long press, starts zipping and uploading logs with the current feedback text; returning false
 * leaves the long press unconsumed.
 */
package vulture.activity.business;

import android.view.View;

class FeedbackLongClickListener implements View.OnLongClickListener {

    final FeedbackActivity activity;

    FeedbackLongClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.uploadLogUtil.startZipUploadLogs(activity.feedbackText.getText().toString());
        return false;
    }
}
