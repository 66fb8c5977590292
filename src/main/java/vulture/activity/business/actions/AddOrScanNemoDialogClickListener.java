/*
 * On each click, builds a new WhatIsNNumberDialog and shows it.
 */
package vulture.activity.business.actions;

import android.view.View;

import vulture.activity.business.dialog.WhatIsNNumberDialog;

/**
 * Button listener for AddOrScanNemoActivity.
 */
class AddOrScanNemoDialogClickListener implements View.OnClickListener {
    final AddOrScanNemoActivity activity;

    AddOrScanNemoDialogClickListener(AddOrScanNemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WhatIsNNumberDialog dialog = new WhatIsNNumberDialog(activity);
        // The activity is registered as the dialog's callback before showPrompt, so the callback
        // is already in place when the prompt appears.
        dialog.setCallback(activity);
        dialog.showPrompt();
    }
}
