/*
 * Click handler that calls shareToWeixin with false; the friend-share listener passes true to the
 * same call.
 */
package vulture.activity.business.actions;

import android.view.View;

class RecommendMomentShareClickListener implements View.OnClickListener {
    final RecommendDownloadActivity activity;

    RecommendMomentShareClickListener(RecommendDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareToWeixin(false);
    }

}
