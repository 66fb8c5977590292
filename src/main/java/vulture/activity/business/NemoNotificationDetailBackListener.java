/*
 * Treats a tap on its view like the system back key by delegating to the activity's onBackPressed.
 */
package vulture.activity.business;

import android.view.View;

class NemoNotificationDetailBackListener implements View.OnClickListener {

    final NemoNotificationDetailActivity activity;

    NemoNotificationDetailBackListener(NemoNotificationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.onBackPressed();
    }

}
