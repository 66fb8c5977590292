/*
 * Applies a finished image load to the recording player: the bitmap is stored on the activity, a
 * null one finishes the activity, and otherwise it is shown in the thumbnail view, which is then
 * made visible.
 */
package vulture.activity.business.recording;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import vulture.image.BitmapLoadAdapter;

class BitmapLoadHandler extends BitmapLoadAdapter<ImageView> {
    final RecordingPlayerActivity activity;

    BitmapLoadHandler(RecordingPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(String url, ImageView view, Bitmap bitmap) {
        this.activity.thumbnailBitmap = bitmap;
        if (this.activity.thumbnailBitmap == null) {
            this.activity.finish();
            return;
        }
        this.activity.thumbnailView.setImageBitmap(bitmap);
        this.activity.thumbnailView.setVisibility(View.VISIBLE);
    }
}
