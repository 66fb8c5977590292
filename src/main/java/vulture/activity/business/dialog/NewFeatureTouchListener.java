/*
 * Touch handler for the close image that converts the lift position to dp and closes the dialog
 * near its top edge.
 */
package vulture.activity.business.dialog;

import android.view.MotionEvent;
import android.view.View;

class NewFeatureTouchListener implements View.OnTouchListener {
    final NewFeatureDialog dialog;

    NewFeatureTouchListener(NewFeatureDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs on every event, down and move as well as up; the distance check runs only when
        // performClick returns false.
        boolean performClick = v.performClick();
        if (!performClick && event.getAction() == MotionEvent.ACTION_UP) {
            float y = event.getY();
            float height = dialog.pxToDp(y);
            // 抬起位置在顶部 56dp 内时关闭
            if (height < 56) {
                dialog.closeDialog();
            }
        }
        // Always consumes the event, so the view does no touch handling of its own.
        return true;
    }
}
