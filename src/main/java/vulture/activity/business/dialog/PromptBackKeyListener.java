/*
 * Key listener that swallows the back key on both down and up, so back cannot close the prompt
 * dialog; every other key passes through.
 */
package vulture.activity.business.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PromptBackKeyListener implements android.content.DialogInterface.OnKeyListener {
    final PromptDialogFragment promptDialog;

    PromptBackKeyListener(PromptDialogFragment promptDialog) {
        this.promptDialog = promptDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

}
