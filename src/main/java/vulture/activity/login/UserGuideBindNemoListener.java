/*
 * Opens BindNemoActivity from the user guide screen. The guide stays open underneath, so pressing
 * back returns to it.
 */
package vulture.activity.login;

import android.content.Intent;
import android.view.View;

import vulture.activity.business.BindNemoActivity;

/**
 * 绑定到Nemo按钮点击监听器
 */
class UserGuideBindNemoListener implements View.OnClickListener {

    final UserGuideActivity activity;

    UserGuideBindNemoListener(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An explicit intent naming the class directly, so resolution does not depend on any
        // intent filter.
        Intent i = new Intent(activity, BindNemoActivity.class);
        activity.startActivity(i);
    }
}
