/*
 * Callbacks for scroll, confirmed single-tap and double-tap gestures, with signatures matching the
 * Android GestureDetector listener methods.
 */
package vulture.activity.call.view.svc;

import android.view.MotionEvent;

public interface OnMotionEventListener {
    
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy);
    
    public boolean onSingleTapConfirmed(MotionEvent e);
    
    public boolean onDoubleTap(MotionEvent e);
    
}
