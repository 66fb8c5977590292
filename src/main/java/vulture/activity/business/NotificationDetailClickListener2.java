package vulture.activity.business;

import android.view.View;

/**
 * Starts an upgrade check when clicked.
 */
class NotificationDetailClickListener2 implements View.OnClickListener {

    final NotificationDetailActivity activity;

    NotificationDetailClickListener2(NotificationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.checkUpgrade();
    }

}
