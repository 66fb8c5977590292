/*
 * Positive-button listener: it dismisses the dialog, then runs the OK callback when present; with
 * a null callback the button only closes the prompt.
 */
package vulture.activity.business.dialog;

import android.content.DialogInterface;

class PromptPositiveListener implements android.content.DialogInterface.OnClickListener {
    final PromptDialogFragment promptDialog;

    PromptPositiveListener(PromptDialogFragment promptDialog) {
        this.promptDialog = promptDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (promptDialog.okCallback != null) {
            promptDialog.okCallback.onButtonClicked();
        }
    }
}
