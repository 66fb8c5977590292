/*
 * On click, names the key event after its start time, formatted with the date pattern from string
 * resources, and saves it as a favorite.
 */
package vulture.activity.business;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vulture.activity.ResourceIds;

class SaveAlbumDateNameListener implements View.OnClickListener {

    final SaveToNemoCircleAlbum activity;

    SaveAlbumDateNameListener(SaveToNemoCircleAlbum activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // Locale.US keeps digits and month names the same whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(
                activity.getString(ResourceIds.StringIds.vod_file_date_format), Locale.US);
        // The Date constructor reads getStartTime as milliseconds since the epoch.
        String name = sdf.format(new Date(activity.keyEvent.getStartTime()));
        activity.setFavorite(activity.keyEvent, name);
    }

}
