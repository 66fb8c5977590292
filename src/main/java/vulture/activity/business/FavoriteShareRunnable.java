/*
 * When run, favorites the pending event, but only if the chosen share type is FAVORITY_ONLY and an
 * event is pending; otherwise it does nothing.
 */
package vulture.activity.business;

import vulture.util.dialog.ShareSelectDialog;

class FavoriteShareRunnable implements Runnable {

  final KeyNemoEventActivity activity;

  FavoriteShareRunnable(KeyNemoEventActivity context) {
    this.activity = context;
  }

  @Override
  public void run() {
    if (activity.shareType == ShareSelectDialog.ShareType.FAVORITY_ONLY && activity.pendingEvent != null) {
      activity.favoriteEvent(activity.pendingEvent);
    }
  }

}
