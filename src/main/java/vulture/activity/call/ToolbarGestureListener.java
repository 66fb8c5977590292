/*
 * Gesture listener for one camera-pan button, built with its own long-press and tap codes.
 */
package vulture.activity.call;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageButton;

class ToolbarGestureListener extends GestureDetector.SimpleOnGestureListener {
    final int action;
    final ImageButton button;
    final int tapAction;
    final Toolbar toolbar;

    ToolbarGestureListener(Toolbar toolbar, int action, ImageButton button, int tapAction) {
        this.toolbar = toolbar;
        this.action = action;
        this.button = button;
        this.tapAction = tapAction;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A long press sends the pan code and starts the pan animation.
        toolbar.sendFeccCommand(action);
        toolbar.animateFeccPan(button);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A confirmed single tap sends tapAction and animates the button back.
        toolbar.sendFeccCommand(tapAction);
        toolbar.animateFeccBack(button);
        return true;
    }
}
