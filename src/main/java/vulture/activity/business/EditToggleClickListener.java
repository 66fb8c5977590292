/*
 * Shows one of two dialogs on click, chosen by the activity's isAdmin flag: the admin dialog when
 * it is true, the member dialog otherwise.
 */
package vulture.activity.business;

import android.view.View;

class EditToggleClickListener implements View.OnClickListener {

  final NemoCircleSettingActivity activity;

  EditToggleClickListener(NemoCircleSettingActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    if (activity.isAdmin) {
      activity.showAdminDialog();
    } else {
      activity.showMemberDialog();
    }
  }

}
