/*
 * Listener for the only button of the single-button prompt; it dismisses the dialog and then runs
 * the OK callback, just as the positive button does in the two-button form.
 */
package vulture.activity.business.dialog;

import android.content.DialogInterface;

class PromptSingleButtonListener implements android.content.DialogInterface.OnClickListener {
    final PromptDialogFragment promptDialog;

    PromptSingleButtonListener(PromptDialogFragment promptDialog) {
        this.promptDialog = promptDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (this.promptDialog.okCallback != null) {
            this.promptDialog.okCallback.onButtonClicked();
        }
    }
}
