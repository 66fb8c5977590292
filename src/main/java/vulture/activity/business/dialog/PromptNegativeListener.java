/*
 * Negative-button listener: it dismisses the dialog first and then runs the cancel callback if one
 * was set, so the callback runs while the dialog is already closing.
 */
package vulture.activity.business.dialog;

import android.content.DialogInterface;

class PromptNegativeListener implements android.content.DialogInterface.OnClickListener {
    final PromptDialogFragment promptDialog;

    PromptNegativeListener(PromptDialogFragment promptDialog) {
        this.promptDialog = promptDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (promptDialog.cancelCallback != null) {
            promptDialog.cancelCallback.onButtonClicked();
        }

    }
}
