/*
 * Handles a tap on a recording thumbnail. It reads the event back from the clicked view's tag,
 * which addRecordThumbnail sets to its KeyNemoEvent, and passes it with the row's Config to
 * onRecordClick.
 */
package vulture.adapter;

import android.view.View;

import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;

class EventClickListener implements View.OnClickListener {
    final DeviceListAdapter adapter;
    final Config config;
    EventClickListener(DeviceListAdapter adapter, Config config) {
        this.adapter = adapter;
        this.config = config;
    }
    @Override
    public void onClick(View v) {
        KeyNemoEvent e = (KeyNemoEvent) v.getTag();
        if (adapter.listener != null) {
            adapter.listener.onRecordClick(e, config);
        }
    }
}
