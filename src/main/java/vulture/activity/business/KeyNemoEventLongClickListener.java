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
    // Returns true to consume the long click only when the position holds an event. Negative
    // positions and empty rows return false.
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
