/*
 * On click, starts the main screen through the implicit action intent.nemo.main.activity and then
 * finishes the guide activity.
 */
package vulture.activity.login;

import android.content.Intent;
import android.view.View;

/**
 * 跳转到主页面.
 */
class LaunchMainClickListener implements View.OnClickListener {

    private final LaunchUserGuideActivity activity;

    LaunchMainClickListener(LaunchUserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("intent.nemo.main.activity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // Finishing after the start takes the guide off the back stack, so back does not return to
        // it.
        activity.finish();
    }
}
