// Stand-in for PhotoView 1.x (uk.co.senab.photoview, Chris Banes), which the app carried as an AAR
// and which Maven Central does not serve in that version. It shows the picture fitted to the view
// and reports single taps; pinch zoom is not rebuilt, a zoom set in code is (PhotoViewAttacher).
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnViewTapListener viewTapListener;
    private final GestureDetector detector;
    private final PhotoViewAttacher attacher = new PhotoViewAttacher(this);

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, event.getX(), event.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnScaleChangeListener(PhotoViewAttacher.OnScaleChangeListener listener) {
        attacher.setOnScaleChangeListener(listener);
    }

    public IPhotoView getIPhotoViewImplementation() {
        return attacher;
    }

    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
