/*
 * Ties a view on the notification detail screen to the activity's agreeNemoRequest handling.
 */
package vulture.activity.business;

import android.view.View;

class NotificationBackClickListener implements View.OnClickListener {

  final NemoNotificationDetailActivity activity;

  NotificationBackClickListener(NemoNotificationDetailActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    // Any click on this view calls agreeNemoRequest.
    activity.agreeNemoRequest();
  }

}
