/*
 * On the guide screen's login tap, starts whatever activity handles the
 * "intent.nemo.login.activity" action and finishes the guide screen.
 */
package vulture.activity.login;

import android.content.Intent;
import android.view.View;

/**
 * 登录按钮点击监听器
 */
class LaunchUserGuideLoginClickListener implements View.OnClickListener {

    final LaunchUserGuideActivity activity;

    LaunchUserGuideLoginClickListener(LaunchUserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This implicit intent is resolved through a manifest action filter, not a class
        // reference.
        Intent i = new Intent("intent.nemo.login.activity");
        activity.startActivity(i);
        activity.finish();
    }
}
