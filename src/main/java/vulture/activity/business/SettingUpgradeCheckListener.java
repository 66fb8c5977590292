/*
 * Receives the upgrade helper's check result and posts it to the UI thread inside a
 * SettingVersionResultRunnable, so views are touched only there.
 */
package vulture.activity.business;

import vulture.util.UpgradeUtil;

class SettingUpgradeCheckListener implements UpgradeUtil.CheckVersionListener {

    final SettingActivity activity;

    SettingUpgradeCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedResult(boolean hasNewVersion) {
        activity.runOnUiThread(new SettingVersionResultRunnable(this, hasNewVersion));
    }

}
