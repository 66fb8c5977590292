package vulture.activity;

import android.view.View;

/**
 * Each call to a flips the viewer's bars; the coordinates are ignored.
 */
class ImageViewerTapListener implements uk.co.senab.photoview.e.f
{

    final ImageViewerActivity activity;

    ImageViewerTapListener(final ImageViewerActivity imageViewerActivity)
    {
        activity = imageViewerActivity;
    }

    @Override
    public void a(View view, float x, float y)
    {
        activity.toggleBars();
    }

}
