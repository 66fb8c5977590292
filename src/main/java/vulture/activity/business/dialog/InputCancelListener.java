/*
 * Listener for the input dialog's negative button; its click handler does nothing, so cancelling
 * never reaches the input callback.
 */
package vulture.activity.business.dialog;

import android.content.DialogInterface;

class InputCancelListener implements android.content.DialogInterface.OnClickListener {
    final InputDialogFragment inputDialog;

    InputCancelListener(InputDialogFragment inputDialog) {
        this.inputDialog = inputDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
