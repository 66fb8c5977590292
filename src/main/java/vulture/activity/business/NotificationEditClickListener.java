/*
 * Shows the activity's bind-device dialog on a click; the clicked view is not read.
 */
package vulture.activity.business;

import android.view.View;

class NotificationEditClickListener implements View.OnClickListener {

  final NemoNotificationDetailActivity activity;

  NotificationEditClickListener(NemoNotificationDetailActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    activity.showBindNemoDialog();
  }

}
