package vulture.activity;

import android.view.View;

/**
 * Each call to onViewTap flips the viewer's bars; the coordinates are ignored.
 */
class ImageViewerTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener
{

    final ImageViewerActivity activity;

    ImageViewerTapListener(final ImageViewerActivity imageViewerActivity)
    {
        activity = imageViewerActivity;
    }

    @Override
    public void onViewTap(View view, float x, float y)
    {
        activity.toggleBars();
    }

}
