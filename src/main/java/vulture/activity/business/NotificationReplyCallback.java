/*
 * Closes the input dialog, then invites the contact to the circles whose ids the device adapter
 * reports as checked, passing the entered text along.
 */
package vulture.activity.business;

import vulture.activity.business.dialog.InputDialogFragment;

class NotificationReplyCallback implements InputDialogFragment.InputCallback {

  final NemoNotificationDetailActivity activity;

  NotificationReplyCallback(NemoNotificationDetailActivity context) {
    this.activity = context;
  }

  @Override
  public void onInputEntered(String text) {
    activity.dialog.dismiss();
    activity.inviteToNemoCircle(activity.contact.getId(), text, activity.nemoAdapter.getCheckedIds(), null);
  }

}
