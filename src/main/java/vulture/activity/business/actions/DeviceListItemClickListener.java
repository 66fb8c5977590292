/*
 * Opens DeviceDetailActivity for the device tapped in DeviceListActivity's list and passes that
 * device as a Parcelable extra.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.valvirex.libra.web.api.rest.data.UserDevice;

import vulture.activity.business.DeviceDetailActivity;

/**
 * Item click listener for DeviceListActivity.
 */
class DeviceListItemClickListener implements AdapterView.OnItemClickListener {
    final DeviceListActivity activity;

    DeviceListItemClickListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are skipped.
        if (position >= 0) {
            UserDevice device = (UserDevice) activity.deviceAdapter.getItem(position);
            // Null items are skipped as well, so no detail screen opens for an empty slot.
            if (device != null) {
                Intent intent = new Intent(activity, DeviceDetailActivity.class);
                // The cast selects the Parcelable overload of putExtra. The detail screen must
                // read it under the same "m_device" key.
                intent.putExtra("m_device", (Parcelable) device);
                activity.startActivity(intent);
            }
        }
    }
}
