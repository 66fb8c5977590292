/*
 * Handles a click by clearing every check mark, showing only the manual one, and storing observer
 * mode 2 on the activity.
 */
package vulture.activity.business;

import android.view.View;

class AutoObserverSettingClickListener implements View.OnClickListener {

    final AutoObserverSettingActivity activity;

    AutoObserverSettingClickListener(AutoObserverSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // 还原为手动接听
        activity.hideAllChecks();
        // Shown after hideAllChecks; swapping the two calls would hide this mark again.
        activity.manualCheck.setVisibility(View.VISIBLE);
        activity.setObserverMode(2);

    }

}
