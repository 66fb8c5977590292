/*
 * Forwards the confirm button of the first prompt dialog to onFirstPromptConfirmed on the circle
 * settings activity, and does nothing else.
 */
package vulture.activity.business;

import vulture.activity.business.dialog.PromptDialogFragment;

class ConfirmButtonListener implements PromptDialogFragment.PromptCallback {

  final NemoCircleSettingActivity activity;

  ConfirmButtonListener(NemoCircleSettingActivity context) {
    this.activity = context;
  }

  @Override
  public void onButtonClicked() {
    activity.onFirstPromptConfirmed();
  }

}
