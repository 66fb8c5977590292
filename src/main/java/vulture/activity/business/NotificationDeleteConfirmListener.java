/*
 * Once the delete prompt is confirmed, shows the loading prompt and asks the service to remove the
 * contact as a friend. A RemoteException is caught with no other handling.
 */
package vulture.activity.business;

import android.os.RemoteException;

import vulture.activity.ResourceIds.StringIds;
import vulture.activity.business.dialog.PromptDialogFragment;

class NotificationDeleteConfirmListener implements PromptDialogFragment.PromptCallback {

  final NemoNotificationDetailActivity activity;

  NotificationDeleteConfirmListener(NemoNotificationDetailActivity context) {
    this.activity = context;
  }

  @Override
  public void onButtonClicked() {
    try {
      activity.showProgress(StringIds.loading);
      activity.getService().removeFriend(activity.contact.getId());
    } catch (RemoteException exc) {
      // ignore
    }
  }

}
