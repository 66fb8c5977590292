/*
 * Entry screen with three choices: add by nemo number, open a dialog, or scan. Each choice is
 * wired to a listener that holds this activity, and the dialog callbacks are left empty.
 */
package vulture.activity.business.actions;

import android.os.Bundle;
import android.os.RemoteException;

import com.valvirex.libra.web.api.rest.data.UserProfile;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.dialog.WhatIsNNumberDialog;

public class AddOrScanNemoActivity extends NemoBaseActivity implements WhatIsNNumberDialog.WhatIsNNumberCallback {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_add_or_scan_nemo);
        findViewById(ViewIds.add_nemo_by_nemo_number).setOnClickListener(new AddOrScanNemoAddClickListener(this));
        findViewById(ViewIds.search_input_text).setOnClickListener(new AddOrScanNemoDialogClickListener(this));
        findViewById(ViewIds.action_scan).setOnClickListener(new AddOrScanNemoScanClickListener(this));
    }

    final long getCurrentUserId() {
        // Returns 0 when the profile call throws.
        long accountId = 0;
        try {
            UserProfile user = getService().getCurrentProfile();
            accountId = user.getId();
        } catch (RemoteException e) {
        }
        return accountId;
    }

    /**
     * Both dialog callbacks are deliberately empty.
     */
    @Override
    public void onDismissed() {
    }

    @Override
    public void onDetailOpened() {
    }

}
