/*
 * Click handler that forwards the click to the feedback activity's sendFeedback; the clicked view
 * is not used.
 */
package vulture.activity.business;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    FeedbackClickListener(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public void onClick(View v) {
        activity.sendFeedback();
    }
}
