/*
 * Handles a tap on an event row: turns the list position into an adapter index, marks that event
 * selected in both the list and the adapter, turns off autoPlayNext and plays the event.
 */
package vulture.activity.business;

import android.view.View;
import android.widget.AdapterView;

import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;

class KeyNemoEventItemClickListener implements AdapterView.OnItemClickListener {

    final KeyNemoEventActivity activity;

    KeyNemoEventItemClickListener(KeyNemoEventActivity keyNemoEventActivity) {
        this.activity = keyNemoEventActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            // Header rows count in position but not in the adapter: with one header, tapping
            // position 3 selects event 2, and tapping the header itself gives -1 and returns
            // below.
            if (activity.eventList.getHeaderViewsCount() > 0) {
                position -= activity.eventList.getHeaderViewsCount();
            }
            if (position < 0) {
                return;
            }
            KeyNemoEvent event = activity.eventAdapter.getEvent(position);
            activity.eventList.setSelection(position);
            activity.eventList.setItemChecked(position, true);
            activity.eventAdapter.setSelectedFileId(event.getFileId());
            activity.eventAdapter.notifyDataSetChanged();
            activity.autoPlayNext = false;
            activity.playEvent(event);
        }
    }
}
