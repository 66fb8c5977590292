/*
 * Runs when deletion of a recording is confirmed. It tells the service to forget the device by the
 * file's id and then removes that id from the list adapter.
 */
package vulture.call;

import android.os.RemoteException;

import com.valvirex.libra.web.api.rest.data.VodFile;

import vulture.activity.business.dialog.PromptDialogFragment;

class VodDeleteConfirmListener implements PromptDialogFragment.PromptCallback {
    VodDeleteConfirmListener(VodFragment fragment, VodFile f) {
        owner = fragment;
        file = f;
    }

    @Override
    public void onButtonClicked() {
        try {
            owner.getService().forgetDevice(file.getId());
            // The row is removed only if forgetDevice returned without a RemoteException; a
            // failure leaves the list unchanged.
            owner.adapter.removeItem(file.getId(), null);
        } catch (RemoteException e) {
        }
    }

    final VodFragment owner;
    final VodFile file;
}
