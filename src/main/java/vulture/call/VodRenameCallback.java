/*
 * Takes the text entered in the rename dialog for a recording. It stores the new name as the
 * device alias on the service and then updates the row in the list.
 */
package vulture.call;

import android.os.RemoteException;
import android.text.TextUtils;

import com.valvirex.libra.web.api.rest.data.VodFile;

import vulture.activity.business.dialog.InputDialogFragment;

class VodRenameCallback implements InputDialogFragment.InputCallback {
    VodRenameCallback(VodFragment fragment, VodFile f) {
        owner = fragment;
        file = f;
    }

    @Override
    public void onInputEntered(String text) {
        owner.dialog.dismiss();
        // Empty input keeps the file's current display name, so the alias is never set to an empty
        // string.
        if (TextUtils.isEmpty(text)) {
            text = file.getDisplayName();
        }
        try {
            owner.getService().updateDeviceAlias(file.getId(), text);
            // The list row changes only after the service call returns without a RemoteException.
            owner.adapter.updateItemName(file.getId(), text);
        } catch (RemoteException e) {
        }
    }

    final VodFragment owner;
    final VodFile file;
}
