/*
 * Forwards a click on its view to ActivationCodeInputActivity.submitActivationCode, so the submit
 * logic lives in the activity and this listener only keeps a reference to it.
 */
package vulture.activity.login;

import android.view.View;

/**
 * 提交验证码.
 */
class ActivationCodeSubmitClickListener implements
        View.OnClickListener {

    private final ActivationCodeInputActivity activity;

    ActivationCodeSubmitClickListener(ActivationCodeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitActivationCode();
    }
}
