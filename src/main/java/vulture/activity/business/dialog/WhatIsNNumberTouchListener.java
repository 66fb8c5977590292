/*
 * Touch handler for the close image; when a touch lifts, it converts the y position to dp and
 * closes the dialog if the touch lifted near the top.
 */
package vulture.activity.business.dialog;

import android.view.MotionEvent;
import android.view.View;

class WhatIsNNumberTouchListener implements View.OnTouchListener {
    final WhatIsNNumberDialog dialog;

    WhatIsNNumberTouchListener(WhatIsNNumberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Called on every event, not only on lift; the distance check runs only when it returns
        // false.
        boolean performClick = v.performClick();
        if (!performClick && event.getAction() == MotionEvent.ACTION_UP) {
            float y = event.getY();
            float height = dialog.pxToDp(y);
            // 抬起位置在顶部 56dp 内时关闭
            if (height < 56) {
                dialog.closeDialog();
            }
        }
        // Every event is consumed, so the image does no other touch handling.
        return true;
    }
}
