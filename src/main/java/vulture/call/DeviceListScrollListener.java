/*
 * Tracks the first visible row while the device list scrolls. When scrolling stops, it asks the
 * fragment to watch the device at that row. A touch scroll or fling enables watching first, so the
 * idle selection can go ahead.
 */
package vulture.call;

import android.log.LogWriter;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class DeviceListScrollListener implements OnScrollListener {
    final MonitorDeviceListFragment fragment;
    private int firstVisibleItem;


    DeviceListScrollListener( final MonitorDeviceListFragment fragment ) {
        this.fragment = fragment;
        // -1 means no onScroll callback has arrived yet, so an idle state before any scroll
        // selects nothing.
        firstVisibleItem = -1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            if (firstVisibleItem != -1) {
                LogWriter.info("MonitorDeviceListFragment, onScrollStateChanged, selectDeviceToWatch");
                MonitorDeviceListFragment.selectDeviceToWatch(fragment, view, firstVisibleItem);
            }
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
        case OnScrollListener.SCROLL_STATE_FLING:
            LogWriter.info("MonitorDeviceListFragment, onScrollStateChanged, set watch enable true.");
            // Touch scrolling and fling both set displayed and clear paused, so watching can resume
            // at idle.
            fragment.enableWatching(true);
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the latest value is kept; it is read the next time the state becomes idle.
        this.firstVisibleItem = firstVisibleItem;
    }


}
