/*
 * Starts editing on the circle settings screen when clicked, but only if the activity's isAdmin
 * flag is set; other clicks are ignored.
 */
package vulture.activity.business;

import android.view.View;

class EditModeClickListener implements View.OnClickListener {

  final NemoCircleSettingActivity activity;

  EditModeClickListener(NemoCircleSettingActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    if (activity.isAdmin) {
      activity.startEdit();
    }
  }

}
