/*
 * Records the share type picked for an event and starts the matching action. FAVORITY_ONLY with a
 * non-null event shows a toast if the event is already a favorite, and otherwise opens
 * save-to-album. Any other type favorites the event at once. pendingEvent, shareType and
 * isTimeline are stored first, so that later callbacks such as FavoriteShareRunnable can read
 * them.
 */
package vulture.activity.business;

import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;

import vulture.activity.ResourceIds.StringIds;
import vulture.util.AlertUtil;
import vulture.util.dialog.ShareSelectDialog;

class ShareTypeCallback implements ShareSelectDialog.InputCallback {

  final KeyNemoEventActivity activity;

  final KeyNemoEvent event;

  ShareTypeCallback(KeyNemoEventActivity context, KeyNemoEvent event) {
    this.activity = context;
    this.event = event;
  }

  @Override
  public void onCallback(ShareSelectDialog.ShareType type) {
    activity.pendingEvent = event;
    // isTimeline is true only for WEIXIN_CIRCLE.
    activity.isTimeline = type == ShareSelectDialog.ShareType.WEIXIN_CIRCLE;
    activity.shareType = type;
    if (activity.shareType == ShareSelectDialog.ShareType.FAVORITY_ONLY) {
      if (event != null) {
        if (activity.pendingEvent.isFavority()) {
          AlertUtil.toastText(StringIds.prompt_has_shared);
        } else {
          activity.openSaveToAlbum(event);
        }
      }
    } else {
      activity.favoriteEvent(event);
    }
  }

}
