/*
 * Favorites the event now shown on a click, skipping it when there is no current event or it is
 * already a favorite, so repeated clicks do nothing.
 */
package vulture.activity.business;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {

  final KeyNemoEventActivity activity;

  FavoriteClickListener(KeyNemoEventActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    if (activity.currentEvent != null && !activity.currentEvent.isFavority()) {
      activity.favoriteEvent(activity.currentEvent);
    }
  }

}
