/*
 * Finishes a version check on the UI thread: hides the progress, shows a newest-version toast only
 * when no new version was found, and re-enables the version row.
 */
package vulture.activity.business;

import vulture.activity.ResourceIds;
import vulture.util.AlertUtil;

class SettingVersionResultRunnable implements Runnable {

    final SettingUpgradeCheckListener parent;
    final boolean result;

    SettingVersionResultRunnable(SettingUpgradeCheckListener parent, boolean result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        parent.activity.hideProgress();
        if (!result) {
            AlertUtil.toastText(ResourceIds.StringIds.string_version_newest);
        }
        // Re-enables the row that SettingCheckVersionListener disabled, whatever the result.
        parent.activity.versionLayout.setClickable(true);
    }

}
