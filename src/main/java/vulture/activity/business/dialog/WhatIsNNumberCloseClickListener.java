/*
 * Click handler that closes the dialog through closeDialog, so the flag is written and onDismissed
 * is reported.
 */
package vulture.activity.business.dialog;

import android.view.View;

class WhatIsNNumberCloseClickListener implements View.OnClickListener {
    final WhatIsNNumberDialog dialog;

    WhatIsNNumberCloseClickListener(WhatIsNNumberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.closeDialog();
    }
}
