/*
 * Opens AddFriendActivity from the user guide screen. The guide is not finished, so back
 * navigation returns to it.
 */
package vulture.activity.login;

import android.content.Intent;
import android.view.View;

import vulture.activity.business.actions.AddFriendActivity;

/**
 * 添加好友按钮点击监听器
 */
class UserGuideAddFriendListener implements View.OnClickListener {

    final UserGuideActivity activity;

    UserGuideAddFriendListener(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An explicit intent naming the class, so no intent filter is involved in resolving it.
        Intent i = new Intent(activity, AddFriendActivity.class);
        activity.startActivity(i);
    }
}
