/*
 * Forwards a tap on the fill-user-info submit button to the activity's submitUserInfo, ignoring
 * which view was tapped.
 */
package vulture.activity.login;

import android.view.View;

/**
 * 提交按钮点击监听器
 */
class FillUserInfoSubmitClickListener implements View.OnClickListener {
    final FillUserInfoActivity activity;

    FillUserInfoSubmitClickListener(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitUserInfo();
    }
}
