/*
 * Touch handler that gives each event to a gesture detector first and handles a finger lift itself
 * only when the detector does not consume the event.
 */
package vulture.activity.call;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ToolbarTouchListener implements View.OnTouchListener {
    final GestureDetector detector;
    final Toolbar toolbar;

    ToolbarTouchListener(Toolbar toolbar, GestureDetector detector) {
        this.toolbar = toolbar;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Long press and tap go through the detector to ToolbarGestureListener.
        if (!detector.onTouchEvent(event)) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // On ACTION_UP or ACTION_CANCEL, the pan is reset and ACTION_FOURTEEN is sent.
                case 1:
                case MotionEvent.ACTION_CANCEL /*3*/:
                    toolbar.resetFeccPan();
                    toolbar.sendFeccCommand(ToolbarActionCodes.ACTION_FOURTEEN);
                    break;
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
