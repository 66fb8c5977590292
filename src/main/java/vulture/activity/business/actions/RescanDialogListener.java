/*
 * Button handler for the scan-error dialog that closes it and restarts the scanner.
 */
package vulture.activity.business.actions;

import android.content.DialogInterface;

class RescanDialogListener implements android.content.DialogInterface.OnClickListener {
    final NemoScanBindActivity activity;

    RescanDialogListener(NemoScanBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog cannot be cancelled, so this button is the only way to close it.
        dialog.dismiss();
        activity.scanView.restartScan();
    }

}
