/*
 * Delayed task that the fragment posts after a data change, a page switch or a resume. When it
 * runs and watching is still enabled, it watches the device at the list's first visible position.
 */
package vulture.call;

import android.log.LogWriter;

class DelayWatchRunnable implements Runnable {
    final MonitorDeviceListFragment fragment;


    DelayWatchRunnable( final MonitorDeviceListFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        LogWriter.info( "MonitorDeviceListFragment, delaydWatch00");
        if (fragment.isWatchEnabled()) {
            LogWriter.info("MonitorDeviceListFragment, delaydWatch");
            int firstVisibleItem = fragment.deviceListView.getFirstVisiblePosition();

            MonitorDeviceListFragment.selectDeviceToWatch( fragment, fragment.deviceListView, firstVisibleItem);
        }
    }

}
