/*
 * On the guide screen's register tap, explicitly opens RegisterActivity. It then finishes the
 * guide screen so back navigation does not return to it.
 */
package vulture.activity.login;

import android.content.Intent;
import android.view.View;

/**
 * 注册按钮点击监听器
 */
class LaunchUserGuideRegisterClickListener implements View.OnClickListener {

    final LaunchUserGuideActivity activity;

    LaunchUserGuideRegisterClickListener(LaunchUserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, RegisterActivity.class);
        activity.startActivity(i);
        activity.finish();
    }
}
