/*
 * Forwards a tap on the change-password submit button to the activity's submitPassword, ignoring
 * which view was tapped.
 */
package vulture.activity.login;

import android.view.View;

/**
 * 提交按钮点击监听器
 */
class InputChangedPwdSubmitClickListener implements View.OnClickListener {

    final InputChangedPwdActivity activity;

    InputChangedPwdSubmitClickListener(InputChangedPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitPassword();
    }
}
