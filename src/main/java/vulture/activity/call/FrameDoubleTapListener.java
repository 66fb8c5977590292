package vulture.activity.call;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap on the video turns the far camera toward the tapped side.
 */
class FrameDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    final CallActivity activity;

    FrameDoubleTapListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        activity.handleDoubleTapFecc(e);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
