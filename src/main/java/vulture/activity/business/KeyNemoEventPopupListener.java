/*
 * Acts on the choice made in an event's popup menu; only index 1 does anything. For that choice it
 * shows a loading prompt, pauses playback and asks the service to remove the event's metadata by
 * id.
 */
package vulture.activity.business;

import android.os.RemoteException;

import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;

import vulture.activity.ResourceIds.StringIds;
import vulture.util.PopupUpSelect;

class KeyNemoEventPopupListener implements PopupUpSelect.PopupSelectListener {

  final KeyNemoEventActivity activity;

  final KeyNemoEvent event;

  KeyNemoEventPopupListener(KeyNemoEventActivity context, KeyNemoEvent event) {
    this.activity = context;
    this.event = event;
  }

  @Override
  public void onSelect(int index) {
    if (index == 1) {
      activity.showProgress(StringIds.loading);
      activity.pausePlayback();
      try {
        // On a RemoteException nothing further happens here.
        activity.getService().removeMetadata(event.getId());
      } catch (RemoteException exc) {
        // ignore
      }
    }
  }

}
