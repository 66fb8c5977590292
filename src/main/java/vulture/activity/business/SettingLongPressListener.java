/*
 * Touch listener that measures how long a press lasts and starts a manual log upload when the
 * finger lifts after more than five seconds.
 */
package vulture.activity.business;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class SettingLongPressListener implements View.OnTouchListener {

    final SettingActivity activity;
    /**
     * Time of the last ACTION_DOWN in epoch milliseconds; 0 until the first press.
     */
    long lastPressTime;

    SettingLongPressListener(SettingActivity activity) {
        this.activity = activity;
        this.lastPressTime = 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastPressTime = Long.valueOf(System.currentTimeMillis());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // E.g. down at 1000 ms and up at 7000 ms gives 6000 > 5000, so logs upload; exactly
            // 5000 does not.
            if (Long.valueOf(System.currentTimeMillis()) - lastPressTime > 5000) {
                activity.uploadLogUtil.startZipUploadLogs("Manual Upload");
            }
        }
        // Returning false leaves the event unconsumed, so other handlers still receive it.
        return false;
    }

}
