/*
 * Closes the save dialog and saves the event as a favorite with a text. The text is the entered
 * input, or the default given at construction when the input is null or empty.
 */
package vulture.activity.business;

import android.text.TextUtils;

import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;

import vulture.activity.business.dialog.InputDialogFragment;

class ShareTextInputCallback implements InputDialogFragment.InputCallback {

  final KeyNemoEventActivity activity;

  final KeyNemoEvent event;

  /**
   * Fallback text used when nothing is entered.
   */
  final String text;

  ShareTextInputCallback(KeyNemoEventActivity context, KeyNemoEvent event, String text) {
    this.activity = context;
    this.event = event;
    this.text = text;
  }

  @Override
  public void onInputEntered(String input) {
    activity.saveDialog.dismiss();
    if (TextUtils.isEmpty(input)) {
      activity.setFavorite(event, text);
    } else {
      activity.setFavorite(event, input);
    }
  }

}
