/*
 * Takes the text entered in the input dialog, closes the dialog, and sends a friend request with
 * the requester id, that text, the device number and the request type.
 */
package vulture.activity.business;

import vulture.activity.business.dialog.InputDialogFragment;

class NemoDetailNameCallback implements InputDialogFragment.InputCallback {

  final NemoDetailActivity activity;

  NemoDetailNameCallback(NemoDetailActivity context) {
    this.activity = context;
  }

  @Override
  public void onInputEntered(String text) {
    activity.dialog.dismiss();
    activity.sendFriendRequest(activity.requesterId, text,
        activity.nemoInfo.getNemoNumber(), activity.requestType);
  }

}
