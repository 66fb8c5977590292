/*
 * Click handler that calls shareToWeixin with true; the moment-share listener passes false to the
 * same call.
 */
package vulture.activity.business.actions;

import android.view.View;

class RecommendFriendShareClickListener implements View.OnClickListener {
    final RecommendDownloadActivity activity;

    RecommendFriendShareClickListener(RecommendDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareToWeixin(true);
    }

}
