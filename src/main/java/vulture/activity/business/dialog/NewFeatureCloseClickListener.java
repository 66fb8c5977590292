/*
 * Click handler that closes the new-feature dialog through closeDialog, which also records the
 * flag and notifies the callback.
 */
package vulture.activity.business.dialog;

import android.view.View;

class NewFeatureCloseClickListener implements View.OnClickListener {
    final NewFeatureDialog dialog;

    NewFeatureCloseClickListener(NewFeatureDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.closeDialog();
    }
}
