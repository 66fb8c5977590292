/*
 * Shows the user's devices in a list. The list starts empty, is filled once the service connects,
 * and item taps go to DeviceListItemClickListener.
 */
package vulture.activity.business.actions;

import android.os.Bundle;
import android.os.RemoteException;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvirex.libra.web.api.rest.data.UserDevice;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.adapter.DeviceAdapter;
import vulture.api.CallService;
import vulture.util.AlertUtil;

/**
 * 设备列表页
 */
public class DeviceListActivity extends NemoBaseActivity {

    private ListView deviceListView;
    /**
     * Built when the field is initialized, before onCreate runs, and receives only a reference to
     * this activity.
     */
    private AdapterView.OnItemClickListener itemClickListener = new DeviceListItemClickListener(this);

    DeviceAdapter deviceAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_device_list);

        ArrayList<UserDevice> devices = new ArrayList<UserDevice>();
        // The adapter starts with an empty list that onServiceAvailable replaces.
        deviceAdapter = new DeviceAdapter(this, devices);
        deviceListView = (ListView) findViewById(ViewIds.device_list);
        deviceListView.setOnItemClickListener(itemClickListener);
        deviceListView.setAdapter(deviceAdapter);
    }

    @Override
    protected void onServiceAvailable(CallService restService) {
        List<UserDevice> devices;
        // A null service or a RemoteException leaves the empty list in place. An empty result
        // shows a toast and is still passed to the adapter.
        if (restService != null) {
            try {
                devices = restService.getDevices();
                if(devices.size() == 0){
                    AlertUtil.toastText(StringIds.prompt_have_no_nemo);
                }
                deviceAdapter.setDevices(devices);
            } catch (RemoteException e) {
            }
        }
    }
}
