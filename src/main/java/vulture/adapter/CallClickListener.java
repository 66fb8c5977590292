/*
 * Handles a tap on a row's connect button by calling the adapter listener's onCallClick; it does
 * nothing while no listener is set.
 */
package vulture.adapter;

import android.view.View;

class CallClickListener implements View.OnClickListener {
    final DeviceListAdapter adapter;

    CallClickListener(DeviceListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onCallClick();
        }
    }
}
