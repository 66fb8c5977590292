// Stand-in for PhotoView 1.x (uk.co.senab.photoview, Chris Banes), see PhotoView.java: keeps the
// zoom of a PhotoView (its scale around a focal point) and tells its listeners of taps and of
// each zoom step.
package uk.co.senab.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class PhotoViewAttacher implements IPhotoView {

    /** Told of a single tap on the view, in view coordinates. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /** Told of each zoom step: the factor applied in this step and its focal point. */
    public interface OnScaleChangeListener {
        void onScaleChange(float scaleFactor, float focusX, float focusY);
    }

    private static final float MIN_SCALE = 1.0f;
    private static final long ZOOM_DURATION = 200;
    private static final long FRAME = 16;

    private final PhotoView view;
    private float scale = MIN_SCALE;
    private OnScaleChangeListener scaleChangeListener;

    PhotoViewAttacher(PhotoView view) {
        this.view = view;
    }

    void setOnScaleChangeListener(OnScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    @Override
    public float getMinimumScale() {
        return MIN_SCALE;
    }

    @Override
    public void setScale(final float target, final float focalX, final float focalY, boolean animate) {
        if (!animate) {
            scaleBy(target / scale, focalX, focalY);
            return;
        }
        final float start = scale;
        final long startTime = System.currentTimeMillis();
        view.post(new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
                scaleBy((start + t * (target - start)) / scale, focalX, focalY);
                if (t < 1f) {
                    view.postDelayed(this, FRAME);
                }
            }
        });
    }

    private void scaleBy(float factor, float focalX, float focalY) {
        scale *= factor;
        view.setPivotX(focalX);
        view.setPivotY(focalY);
        view.setScaleX(scale);
        view.setScaleY(scale);
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChange(factor, focalX, focalY);
        }
    }

    /** Where the picture is drawn in the view's parent coordinates, or null without a picture. */
    RectF getDisplayRect() {
        Drawable d = view.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        view.getImageMatrix().mapRect(rect);
        rect.offset(view.getLeft(), view.getTop());
        view.getMatrix().mapRect(rect);
        return rect;
    }
}
