/*
 * Drives the blinking recording icon as a self-repeating runnable that RecordingBar starts and
 * cancels through its iconBlinkTask field.
 */
package vulture.activity.call;

import android.view.View;
import android.widget.ImageView;

class IconBlinkRunnable implements Runnable {
    final RecordingBar bar;

    IconBlinkRunnable(RecordingBar bar) {
        this.bar = bar;
    }

    // Toggles the recording icon and reschedules itself
    public void run() {
        ImageView imageView = this.bar.recordingIcon;
        // INVISIBLE rather than GONE keeps the icon's layout space, so the bar does not shift
        // while it blinks.
        imageView.setVisibility(this.bar.recordingIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        this.bar.recordingIcon.postDelayed(this.bar.iconBlinkTask, 500);
    }
}
