/*
 * Starts RecommendDownloadActivity from the settings screen on any click, with a plain intent
 * carrying no extras; the clicked view is not examined.
 */
package vulture.activity.business;

import android.content.Intent;
import android.view.View;

import vulture.activity.business.actions.RecommendDownloadActivity;

class SettingRecommendClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingRecommendClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(activity, RecommendDownloadActivity.class);
        activity.startActivity(intent);
    }

}
