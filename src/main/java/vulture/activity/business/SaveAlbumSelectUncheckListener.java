/*
 * Selects the save-only option by clearing favoriteFlag, showing the share icon unchecked and the
 * save-only icon checked; SaveAlbumSelectCheckListener does the reverse.
 */
package vulture.activity.business;

import android.view.View;

import vulture.activity.ResourceIds;

class SaveAlbumSelectUncheckListener implements View.OnClickListener {

    final SaveToNemoCircleAlbum activity;

    SaveAlbumSelectUncheckListener(SaveToNemoCircleAlbum activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.favoriteFlag = false;
        activity.shareView.setImageResource(ResourceIds.DrawableIds.icon_nemo_circle_select_mem_uncheck);
        activity.saveOnlyView.setImageResource(ResourceIds.DrawableIds.icon_nemo_circle_select_mem_check);
    }

}
