/*
 * Starts a manual version check: disables the version row, shows a progress message, clears the
 * checking flag and asks the upgrade helper to check.
 */
package vulture.activity.business;

import android.view.View;

import vulture.activity.ResourceIds;

class SettingCheckVersionListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingCheckVersionListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The row stays unclickable until SettingVersionResultRunnable re-enables it, which blocks
        // repeated checks.
        activity.versionLayout.setClickable(false);
        activity.showProgress(ResourceIds.StringIds.checking_new_version);
        activity.apiSettings.setCheckingVersion(false);
        activity.upgradeUtil.checkVersion();
    }

}
