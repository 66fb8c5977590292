package vulture.activity.business;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;

import vulture.activity.ResourceIds.ViewIds;

class KeyNemoEventLongClickListener implements AdapterView.OnItemLongClickListener {

  final KeyNemoEventActivity activity;

  KeyNemoEventLongClickListener(KeyNemoEventActivity context) {
    this.activity = context;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long rowId) {
    // position counts the list's header rows, as in the tap listener: taking them off gives the
    // index into the adapter's events. The header itself, negative positions and empty rows
    // return false.
    position -= activity.eventList.getHeaderViewsCount();
    if (position >= 0) {
      KeyNemoEvent event = activity.eventAdapter.getEvent(position);
      if (event != null) {
        // The date text shown in the row is passed to the menu along with the event.
        TextView dateView = (TextView) view.findViewById(ViewIds.keyevent_list_item_date);
        activity.showEventMenu(event, dateView.getText().toString());
        return true;
      }
    }
    return false;
  }

}
