/*
 * Any click on its view calls markSaveGuideShown on the key event activity, and does nothing else.
 */
package vulture.activity.business;

import android.view.View;

class ControlClickListener implements View.OnClickListener {

  final KeyNemoEventActivity activity;

  ControlClickListener(KeyNemoEventActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    activity.markSaveGuideShown();
  }

}
