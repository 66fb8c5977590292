package vulture.activity.business;

import android.view.View;

class AutoObserverClickListener implements View.OnClickListener {

    final AutoObserverSettingActivity activity;


    /**
     * Click handler for the observer mode row on AutoObserverSettingActivity.
     */
    AutoObserverClickListener(AutoObserverSettingActivity autoObserverSettingActivity) {
        this.activity = autoObserverSettingActivity;
    }

    @Override
    public void onClick(View v) {
        // hideAllChecks runs before mode 0 is selected and its check mark is shown.
        activity.hideAllChecks();
        activity.autoCheck.setVisibility(View.VISIBLE);
        activity.setObserverMode(0);
    }
}
