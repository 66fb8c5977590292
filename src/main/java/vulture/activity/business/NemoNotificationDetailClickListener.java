package vulture.activity.business;

import android.view.View;

/**
 * Any click agrees to the nemo request; the clicked view is never inspected.
 */
class NemoNotificationDetailClickListener implements View.OnClickListener {

    final NemoNotificationDetailActivity activity;

    NemoNotificationDetailClickListener(NemoNotificationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.agreeNemoRequest();
    }

}
