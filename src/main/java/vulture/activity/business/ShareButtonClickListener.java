/*
 * Opens the share dialog for the event now shown on a click; with no current event, the click does
 * nothing.
 */
package vulture.activity.business;

import android.view.View;

class ShareButtonClickListener implements View.OnClickListener {

  final KeyNemoEventActivity activity;

  ShareButtonClickListener(KeyNemoEventActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    if (activity.currentEvent != null) {
      activity.showShareDialog(activity.currentEvent);
    }
  }

}
