/*
 * Receives loaded devices from DeviceDataLoader, hands them to the fragment, then updates the
 * loading, empty-state and list views. A null list, or a result arriving after the fragment is no
 * longer added, is only logged.
 */
package vulture.call;

import android.log.LogWriter;
import android.view.View;

import java.util.List;

import vulture.activity.R;
import vulture.model.Device;

class DeviceDataListener implements DeviceDataLoader.DataListener {
    final MonitorDeviceListFragment fragment;


    DeviceDataListener(final MonitorDeviceListFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onDataLoaded( List<Device> dataList) {
        if (dataList != null && fragment.isAdded()) {
            MonitorDeviceListFragment.deliverDevices( fragment, dataList);
            // getAndSet clears the loaded flag, so an empty result hides the loading view only
            // once.
            if (dataList.size() > 0 || fragment.deviceListLoaded.getAndSet(false)) {
                fragment.rootView.findViewById(R.id.data_loading).setVisibility(View.GONE);
            }
            // The empty check reads the adapter count after delivery, not dataList, because
            // onDevicesChanged only updates the adapter when a current user is known.
            if (fragment.adapter.getCount() == 0) {
                fragment.noNemoItemsLayout.setVisibility(View.VISIBLE);
                fragment.deviceListContainer.setVisibility(View.GONE);
            } else {
                fragment.noNemoItemsLayout.setVisibility(View.GONE);
                fragment.deviceListContainer.setVisibility(View.VISIBLE);
            }
        } else {
            LogWriter.info("onDataChanged, dataList==null:" + (dataList == null) + ", isAdded():" + fragment.isAdded());
        }
    }

}
