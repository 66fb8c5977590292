package vulture.adapter;

import android.view.View;
import android.widget.ImageView;

class ThumbnailToggleListener implements View.OnClickListener {
    final DeviceListAdapter adapter;
    final ImageView thumbnail;
    /**
     * The row's active flag at bind time. Only active rows fade the view back in.
     */
    final boolean wasVisible;
    ThumbnailToggleListener(DeviceListAdapter adapter, ImageView thumbnail, boolean wasVisible) {
        this.adapter = adapter;
        this.thumbnail = thumbnail;
        this.wasVisible = wasVisible;
    }
    @Override
    public void onClick(View v) {
        if (thumbnail.getVisibility() == View.VISIBLE) {

            // The fade starts before the visibility change, so the fade-out still plays.
            thumbnail.startAnimation(adapter.fadeOutAnimation);

            // INVISIBLE keeps the view's space, so the row layout does not jump.
            thumbnail.setVisibility(View.INVISIBLE);
        } else if (wasVisible) {
            thumbnail.startAnimation(adapter.fadeInAnimation);
            thumbnail.setVisibility(View.VISIBLE);
        }
    }
}
