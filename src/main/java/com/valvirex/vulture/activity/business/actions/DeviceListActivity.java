/*
 * Shows the devices the bound service reports and opens a detail page for the one tapped. The
 * adapter starts with an empty list and gets data only in onViewAndServiceReady. A tap reads the
 * item back from the adapter and passes it as a parcelable extra.
 */
package com.valvirex.vulture.activity.business.actions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.adapter.DeviceListAdapter;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.android.utils.ToastUtils;
import com.valvirex.vulture.activity.business.DeviceDetailActivity;

import api.ServiceInterface;

import java.util.ArrayList;
import java.util.List;

import rest.data.UserDevice;

public class DeviceListActivity extends BaseActivity {
    private ListView deviceListView;
    DeviceListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        // Stays empty until the service is ready, so the list first shows no rows.
        List<UserDevice> userDevices = new ArrayList<>();
        adapter = new DeviceListAdapter(this, userDevices);
        deviceListView = (ListView) findViewById(R.id.device_list);
        deviceListView.setOnItemClickListener(itemClickListener);
        deviceListView.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < 0) {
                return;
            }
            // A null item is ignored instead of opening the detail page.
            UserDevice uDevice = (UserDevice) adapter.getItem(position);
            if (uDevice != null) {
                Intent intent = new Intent(DeviceListActivity.this, DeviceDetailActivity.class);
                // The cast requires the runtime object to implement Parcelable, otherwise a
                // ClassCastException is thrown here.
                intent.putExtra("m_device", (Parcelable) uDevice);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onViewAndServiceReady(ServiceInterface aidlService) {
        if (aidlService != null) {
            try {
                List<UserDevice> deviceList = aidlService.getDevices();
                // An empty result shows a hint toast but is still passed to the adapter, clearing
                // any earlier rows. A RemoteException leaves the adapter unchanged.
                if (deviceList.size() == 0) {
                    ToastUtils.showMessage(R.string.prompt_have_no_nemo);
                }
                adapter.setDevices(deviceList);
            } catch (RemoteException e) {
            }
        }
    }

}
