/*
 * Forwards the button of the second prompt dialog to onSecondPromptConfirmed on the circle
 * settings activity, and does nothing else.
 */
package vulture.activity.business;

import vulture.activity.business.dialog.PromptDialogFragment;

class DialogButtonListener implements PromptDialogFragment.PromptCallback {

  final NemoCircleSettingActivity activity;

  DialogButtonListener(NemoCircleSettingActivity context) {
    this.activity = context;
  }

  @Override
  public void onButtonClicked() {
    activity.onSecondPromptConfirmed();
  }

}
