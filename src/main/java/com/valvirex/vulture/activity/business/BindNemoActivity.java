/*
 * Offers ways to bind a device. The owner-phone row opens AddNemoByNemoIdActivity, passing the
 * current user id as the requester and the USERID request type.
 */
package com.valvirex.vulture.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;

import com.valvirex.android.rest.model.Notification;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.actions.AddNemoByNemoIdActivity;

public class BindNemoActivity extends BaseActivity {

    private LinearLayout bindNemoByOwnerPhoneLayout;
    private LinearLayout bindNemoByNemoSnLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_nemo);
        bindNemoByOwnerPhoneLayout = (LinearLayout) findViewById(R.id.bind_nemo_by_owner_phone);
        bindNemoByOwnerPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindNemoActivity.this, AddNemoByNemoIdActivity.class);
                // getCurrentUserId supplies this value and returns 0 when the remote call fails.
                intent.putExtra("m_requester_id", getCurrentUserId());
                intent.putExtra("m_request_type", Notification.NemoRequestType.USERID.getType());
                BindNemoActivity.this.startActivity(intent);
            }
        });

        bindNemoByNemoSnLayout = (LinearLayout) findViewById(R.id.bind_nemo_by_sn);
        bindNemoByNemoSnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The title is set after both rows are wired.
        setTitle(R.string.bind_nemo);
    }

    /**
     * Reads the id through the AIDL service object returned by m(); a RemoteException leaves the
     * default 0, so callers never see the exception.
     */
    private long getCurrentUserId() {
        long userId = 0;
        try {
            userId = getAIDLService().m().getId();
        } catch (RemoteException e) {
        }
        return userId;
    }
}
