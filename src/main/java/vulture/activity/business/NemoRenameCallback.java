/*
 * Renames the current device with the text from the name dialog. Null or empty input only shows a
 * toast and leaves the dialog open. Otherwise the loading prompt shows, the dialog closes, and the
 * new name goes to the service with the device id.
 */
package vulture.activity.business;

import android.os.RemoteException;
import android.text.TextUtils;

import vulture.activity.ResourceIds.StringIds;
import vulture.activity.business.dialog.InputDialogFragment;
import vulture.util.AlertUtil;

class NemoRenameCallback implements InputDialogFragment.InputCallback {

  final NemoCircleSettingActivity activity;

  NemoRenameCallback(NemoCircleSettingActivity context) {
    this.activity = context;
  }

  @Override
  public void onInputEntered(String text) {
    if (TextUtils.isEmpty(text)) {
      AlertUtil.toastText(StringIds.prompt_apply_for_new_nemo_name);
    } else {
      activity.showProgress(StringIds.loading);
      activity.nameDialog.dismiss();
      try {
        // On a RemoteException nothing further happens here.
        activity.getService().updateNemoName(text, activity.currentNemo.getId());
      } catch (RemoteException exc) {
        // ignore
      }
    }
  }

}
