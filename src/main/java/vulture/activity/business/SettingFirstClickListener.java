/*
 * Holds the settings activity only to call it back; the clicked view is never read, so every bound
 * view behaves alike.
 */
package vulture.activity.business;

import android.view.View;

/**
 * Forwards the click to requestForumSession.
 */
class SettingFirstClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingFirstClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestForumSession();
    }

}
