/*
 * Ties a view on the device detail screen to the activity's verification dialog.
 */
package vulture.activity.business;

import android.view.View;

class NemoDetailClickListener implements View.OnClickListener {

  final NemoDetailActivity activity;

  NemoDetailClickListener(NemoDetailActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    // Any click on this view calls showVerificationDialog.
    activity.showVerificationDialog();
  }

}
