/*
 * Ties a view on the notification detail screen to the activity's friend-request acceptance.
 */
package vulture.activity.business;

import android.view.View;

class NotificationOpenClickListener implements View.OnClickListener {

  final NemoNotificationDetailActivity activity;

  NotificationOpenClickListener(NemoNotificationDetailActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    // A click calls agreeFriendRequest on the activity.
    activity.agreeFriendRequest();
  }

}
