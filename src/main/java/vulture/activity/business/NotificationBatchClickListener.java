/*
 * Applies the circle choices from the notification detail list on a click. The contact is added as
 * a "user" member to each checked circle and removed from each unchecked circle, with one service
 * call per circle.
 */
package vulture.activity.business;

import android.os.RemoteException;
import android.view.View;

import vulture.activity.ResourceIds.StringIds;

class NotificationBatchClickListener implements View.OnClickListener {

  final NemoNotificationDetailActivity activity;

  NotificationBatchClickListener(NemoNotificationDetailActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    long[] acceptedCircles = activity.nemoCircleAdapter.getCheckedIds();
    long[] rejectedCircles = activity.nemoCircleAdapter.getUncheckedIds();
    // pendingCount is set to the number of calls about to be made; for example, 2 checked and 1
    // unchecked circles give 3. With none, the loading prompt is not shown.
    activity.pendingCount = acceptedCircles.length + rejectedCircles.length;
    if (activity.pendingCount > 0) {
      activity.showProgress(StringIds.loading);
    }
    if (acceptedCircles.length > 0) {
      for (long circleId : acceptedCircles) {
        try {
          // A failed call is skipped, and the loop goes on with the next circle.
          activity.getService().addNemoCircleMember(circleId, activity.contact.getId(), "user", null);
        } catch (RemoteException exc) {
          // ignore
        }
      }
    }
    if (rejectedCircles.length > 0) {
      for (long circleId : rejectedCircles) {
        try {
          activity.getService().deleteNemoCircleMember(circleId, activity.contact.getId(), "user");
        } catch (RemoteException exc) {
          // ignore
        }
      }
    }
  }

}
