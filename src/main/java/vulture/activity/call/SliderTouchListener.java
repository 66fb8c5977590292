/*
 * Touch handler for a draggable slider that pans the far-end camera: the drag position picks the
 * left or right command, and lifting the finger stops the pan.
 */
package vulture.activity.call;

import android.view.MotionEvent;
import android.view.View;

class SliderTouchListener implements View.OnTouchListener {
    final Toolbar toolbar;

    SliderTouchListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Cases 1 and 6 are ACTION_UP and ACTION_POINTER_UP; any lift or cancel resets the pan
            // and sends ACTION_FOURTEEN.
            case 1:
            case MotionEvent.ACTION_CANCEL /*3*/:
            case 6:
                toolbar.resetFeccPan();
                toolbar.sendFeccCommand(ToolbarActionCodes.ACTION_FOURTEEN);
                return true;
            case 2:
                if (event.getPointerCount() < 1) {
                    return true;
                }
                // Takes the midpoint of the first pointer's view-relative x and the view's x. For
                // example, with a view x of 100 and a touch x of 60, newX is 80.
                float newX = (event.getX(0) + v.getX()) / 2.0f;
                // Within 25 px of the right button's far edge, the right background shows and
                // ACTION_THIRTEEN is sent.
                if (v.getWidth() + newX + 25.0f >= toolbar.feccRightButton.getX() + ((float) toolbar.feccRightButton.getWidth())) {
                    toolbar.feccBgRightView.setVisibility(View.VISIBLE);
                    toolbar.feccBgLeftView.setVisibility(View.GONE);
                    toolbar.sendFeccCommand(ToolbarActionCodes.ACTION_THIRTEEN);
                }
                // Within 25 px of the left button, ACTION_TWELVE is sent.
                if (newX - 25.0f <= toolbar.feccLeftButton.getX()) {
                    toolbar.feccBgLeftView.setVisibility(View.VISIBLE);
                    toolbar.feccBgRightView.setVisibility(View.GONE);
                    toolbar.sendFeccCommand(ToolbarActionCodes.ACTION_TWELVE);
                }
                // The slider moves only when it is strictly inside both bounds without the margin.
                if (!((((float) v.getWidth()) + newX) >= toolbar.feccRightButton.getX() + ((float) toolbar.feccRightButton.getWidth())) && !(newX <= toolbar.feccLeftButton.getX())) {
                    v.setX(newX);
                    toolbar.invalidate();
                }
                return true;
            default:
                return true;
        }
    }
}
