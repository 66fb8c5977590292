/*
 * Keeps the send button enabled only while the feedback box holds text, checking on every change;
 * the before and after hooks do nothing.
 */
package vulture.activity.business;

import android.text.Editable;
import android.text.TextWatcher;

class FeedbackTextWatcher implements TextWatcher {

    final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s, so deleting the last character gives length 0 and
        // disables sending.
        if (activity.feedbackText.getText().length() > 0) {
            activity.sendButton.setEnabled(true);
        } else {
            activity.sendButton.setEnabled(false);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
