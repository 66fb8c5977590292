/*
 * Shows or hides a row's action icon when the live video view is tapped, using the adapter's
 * shared fade animations; rowActive is copied when getView binds the row.
 */
package vulture.adapter;

import android.view.View;
import android.widget.ImageView;

class ThumbnailToggleListener implements View.OnClickListener {
    final DeviceListAdapter adapter;
    final ImageView actionIcon;
    final boolean rowActive;
    ThumbnailToggleListener(DeviceListAdapter adapter, ImageView actionIcon, boolean rowActive) {
        this.adapter = adapter;
        this.actionIcon = actionIcon;
        this.rowActive = rowActive;
    }
    @Override
    public void onClick(View v) {
        if (actionIcon.getVisibility() == View.VISIBLE) {

            actionIcon.startAnimation(adapter.fadeOutAnimation);

            // INVISIBLE keeps the icon's space in the layout.
            actionIcon.setVisibility(View.INVISIBLE);
        } else if (rowActive) {
            actionIcon.startAnimation(adapter.fadeInAnimation);
            actionIcon.setVisibility(View.VISIBLE);
        }
    }
}
