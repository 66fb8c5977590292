/*
 * The clicked view is not inspected, so any view this listener is attached to triggers the same
 * agreement.
 */
package vulture.activity.business;

import android.view.View;

/**
 * Agrees to the nemo request when clicked.
 */
class NotificationDetailClickListener2 implements View.OnClickListener {

    final NotificationDetailActivity activity;

    NotificationDetailClickListener2(NotificationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.agreeNemoRequest();
    }

}
