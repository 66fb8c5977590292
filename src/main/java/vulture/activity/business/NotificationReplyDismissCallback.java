/*
 * Handles an entry in the input dialog: it dismisses the dialog first, then calls
 * inviteToNemoCircle with the contact id, the entered text, the adapter's checked ids and null.
 */
package vulture.activity.business;

import vulture.activity.business.dialog.InputDialogFragment;

class NotificationReplyDismissCallback implements InputDialogFragment.InputCallback {

  final NemoNotificationDetailActivity activity;

  NotificationReplyDismissCallback(NemoNotificationDetailActivity context) {
    this.activity = context;
  }

  @Override
  public void onInputEntered(String text) {
    activity.dialog.dismiss();
    activity.inviteToNemoCircle(activity.contact.getId(), text, activity.nemoAdapter.getCheckedIds(), null);
  }

}
