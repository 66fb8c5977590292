/*
 * Shows the activity's verification dialog on any click; the clicked view and its state are not
 * used.
 */
package vulture.activity.business;

import android.view.View;

class NotificationShareClickListener implements View.OnClickListener {

  final NemoNotificationDetailActivity activity;

  NotificationShareClickListener(NemoNotificationDetailActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    activity.showVerificationDialog();
  }

}
