/*
 * Entry screen offering three ways to add a device. Typing a number opens AddNemoActivity with the
 * user's own id and the USERID request type. The search field opens a dialog about the device
 * number, and the scan action opens ScanQrCodeActivity. The typing and scan choices each record a
 * custom analytics event through MtaSDKWrapper after starting the next screen.
 */
package com.valvirex.vulture.activity.business.actions;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.utils.MtaSDKWrapper;
import android.view.View;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.dialog.PicturePromptDialogInterface;
import com.valvirex.vulture.activity.business.dialog.WhatisNemoNumberPromptDialog;

import rest.data.Notification;

public class AddOrScanNemoActivity extends BaseActivity implements
        PicturePromptDialogInterface {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_scan_nemo);

        findViewById(R.id.add_nemo_by_nemo_number).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(
                                AddOrScanNemoActivity.this,
                                AddNemoActivity.class);
                        // The requester is the logged-in user, read through getCurrentUserId,
                        // which yields 0 when the profile call fails.
                        intent.putExtra("m_requester_id",
                                getCurrentUserId());
                        intent.putExtra("m_request_type",
                                Notification.NemoRequestType.USERID.getType());
                        startActivity(intent);
                        MtaSDKWrapper.trackCustomKVEvent("add_nemo_by_not_handy", "add_nemo");
                    }
                });

        findViewById(R.id.search_input_text).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	
                    	WhatisNemoNumberPromptDialog wndialog = new WhatisNemoNumberPromptDialog(
                                AddOrScanNemoActivity.this);
                    	// This activity receives the dialog's callbacks, and both are handled as
                    	// no-ops below.
                    	wndialog.setActionListener(AddOrScanNemoActivity.this);
                        wndialog.showDialog();
                    }
                });

        findViewById(R.id.action_scan).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AddOrScanNemoActivity.this,
                                ScanQrCodeActivity.class);
                        startActivity(intent);
                        MtaSDKWrapper.trackCustomKVEvent("add_nemo_by_nemu", "add_nemo");
                    }
                });
    }

    /**
     * Returns 0 when the remote profile call throws.
     */
    final long getCurrentUserId() {
        long currentUserId = 0;
        try {
            currentUserId = getAIDLService().getSelfProfile().getId();
        } catch (RemoteException e) {
        }
        return currentUserId;
    }

    /**
     * Required by PicturePromptDialogInterface; the dialog's events need no action on this screen.
     */
    @Override
    public void onGoAway() {
    }

    @Override
    public void onDispear() {
    }

}
