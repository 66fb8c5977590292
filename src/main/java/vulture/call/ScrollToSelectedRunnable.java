/*
 * Posted by scrollToSelected. It smoothly scrolls the device list to the fragment's
 * selectedPosition when it runs.
 */
package vulture.call;

class ScrollToSelectedRunnable implements Runnable {
    final MonitorDeviceListFragment fragment;


    ScrollToSelectedRunnable( final MonitorDeviceListFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.deviceListView.smoothScrollToPosition(fragment.selectedPosition);
    }


}
