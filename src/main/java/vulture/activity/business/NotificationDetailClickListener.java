/*
 * Sends the user to the main screen through goToMain on the notification detail activity, on any
 * click.
 */
package vulture.activity.business;

import android.view.View;

class NotificationDetailClickListener implements View.OnClickListener {

  final NemoNotificationDetailActivity activity;

  NotificationDetailClickListener(NemoNotificationDetailActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    activity.goToMain();
  }

}
