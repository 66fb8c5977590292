/*
 * Takes the name typed into the rename dialog and, if it is not empty, shows progress, closes the
 * dialog and sends the new name with the device id to the call service.
 */
package vulture.activity.business;

import android.os.RemoteException;
import android.text.TextUtils;

import vulture.activity.R;
import vulture.activity.business.dialog.InputDialogFragment;
import vulture.util.AlertUtil;

class DeviceRenameListener implements InputDialogFragment.InputCallback {

    final DeviceDetailActivity activity;

    DeviceRenameListener(DeviceDetailActivity deviceDetailActivity) {
        this.activity = deviceDetailActivity;
    }

    @Override
    public void onInputEntered(String value) {
        // TextUtils.isEmpty treats null and an empty string alike, so both only raise a toast and
        // leave the dialog open.
        if (TextUtils.isEmpty(value)) {
            AlertUtil.toastText(R.string.prompt_apply_for_new_nemo_name);
        } else {
            activity.showProgress(R.string.loading);
            activity.nameDialog.dismiss();
            try {
                activity.getService().updateNemoName(value, activity.device.getId());
            } catch (RemoteException e) {

            }
        }
    }

}
