/*
 * Lists the circles the current user manages, plus circles in which the user appears as a member
 * with the privacy flag set. Tapping a row opens NemoConnectNemoFromPlusActivity for that circle,
 * with the DEVICEID request type and the circle's own device. The adapter starts empty in onCreate
 * and receives the filtered list once onViewAndServiceReady runs.
 */
package com.valvirex.vulture.activity.business.actions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.adapter.SelectNemoAdapter;

import java.util.ArrayList;
import java.util.List;

import api.ServiceInterface;
import rest.data.NemoCircle;
import rest.data.Notification;
import rest.data.UserNemoCircle;
import rest.data.UserProfile;

public class AddNemoSelectNemoActivity extends BaseActivity {
    private ListView sortListView;
    SelectNemoAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_nemo_select_nemo);
        // The list starts empty so the ListView has an adapter before the service is available.
        ArrayList<NemoCircle> list = new ArrayList<NemoCircle>();
        adapter = new SelectNemoAdapter(this, list);
        sortListView = (ListView) findViewById(R.id.nemo_circle_list);
        sortListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (position >= 0) {
                            NemoCircle nemo = (NemoCircle) adapter.getItem(position);
                            goNemoConnectNemoFromPlusActivity(nemo);
                        }
                    }
                });
        sortListView.setAdapter(adapter);
    }

    /**
     * go to confirm page
     * @param device is the selected nemo circle
     */
    final void goNemoConnectNemoFromPlusActivity(NemoCircle device) {
        Intent intent = new Intent(AddNemoSelectNemoActivity.this, NemoConnectNemoFromPlusActivity.class);
        intent.putExtra("m_requester_id", device.getNemo().getId());
        intent.putExtra("m_request_type", Notification.NemoRequestType.DEVICEID.getType());
        intent.putExtra("m_circle_id", device.getId());
        intent.putExtra("m_code_type", "nemoid");
        intent.putExtra("m_nemo_device", (Parcelable) device.getNemo());
        startActivity(intent);
    }

    @Override
    protected void onViewAndServiceReady(ServiceInterface service) {
        loadNemoCircles();
    }

    /**
     * Whenever the profile or circles cannot be obtained, the adapter still receives a list (empty
     * or partial), so the screen never keeps stale rows.
     */
    private void loadNemoCircles() {
        List<NemoCircle> filteredCircles = new ArrayList<NemoCircle>();
        UserProfile profile = null;
        try {
            profile = getAIDLService().getSelfProfile();
        } catch (RemoteException e) {
            e.printStackTrace();
            adapter.setCircles(filteredCircles);
            return;
        }
        try {
            List<NemoCircle> circles = getAIDLService().getCircles();
            if (circles == null || circles.isEmpty()) {
                adapter.setCircles(filteredCircles);
                return;
            }
            for (NemoCircle circle : circles) {
                // A managed circle is added once and skips the member check through continue.
                if (circle.getManager().getId() == profile.getId()) {
                    filteredCircles.add(circle);
                    continue;
                }
                for (UserNemoCircle user : circle.getUsers()) {
                    // A member circle is included only when that membership's privacy flag is
                    // true.
                    if (user.getUser().getId() == profile.getId() && user.getPrivacy()) {
                        filteredCircles.add(circle);
                    }
                }
            }
        } catch (RemoteException e1) {
        }
        adapter.setCircles(filteredCircles);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == 3) {
        }
        return true;
    }
}
