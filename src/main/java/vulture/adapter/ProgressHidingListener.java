/*
 * Receives a finished bitmap for an image viewer page, puts it into the target view and hides that
 * page's spinner.
 */
package vulture.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import vulture.image.BitmapLoadAdapter;

class ProgressHidingListener extends BitmapLoadAdapter<ImageView> {

    final ImageViewerAdapter owner;
    final ProgressBar progressBar;

    ProgressHidingListener(ImageViewerAdapter owner, ProgressBar progressBar){
        this.owner = owner;
        this.progressBar = progressBar;
    }

    @Override
    public void onBitmapLoaded(String url, ImageView toView, Bitmap loadedImage) {
        toView.setImageBitmap(loadedImage);
        // INVISIBLE rather than GONE keeps the spinner's layout space, so the page layout does not
        // shift.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
