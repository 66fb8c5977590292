/*
 * Positive-button listener for the input dialog: it reads the current text of the EditText and
 * passes it to the fragment's callback, skipping the call when no callback was set.
 */
package vulture.activity.business.dialog;

import android.content.DialogInterface;

class InputOkListener implements android.content.DialogInterface.OnClickListener {
    final InputDialogFragment inputDialog;

    InputOkListener(InputDialogFragment inputDialog) {
        this.inputDialog = inputDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.inputDialog.callback != null) {
            this.inputDialog.callback.onInputEntered(this.inputDialog.inputText.getText().toString());
        }
    }
}
