/*
 * Shows the in-call recording indicator, a timer text and a blinking icon, each driven by a
 * runnable posted on its view. setRecordingState drives it: starting shows a preparing message and
 * resets elapsedMillis, acting posts both runnables, and idle cancels them, hides the bar and
 * toasts the stop reason.
 */
package vulture.activity.call;

import android.content.Context;
import android.log.LogWriter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vulture.api.types.RecordingState;
import vulture.res.ResourceIds;
import vulture.util.AlertUtil;

public class RecordingBar extends RelativeLayout {
    private static final int BLINK_INTERVAL_MS = 500;
    private static final int SHOW_DELAY_MS = 1000;
    TextView timerText;
    ImageView recordingIcon;
    private RecordingState recordingState;
    /**
     * Reset to 0 when recording starts; nothing else in this class changes it.
     */
    long elapsedMillis = 0;

    /**
     * Single instances, so removeCallbacks in stopTimers cancels exactly what startTimers posted.
     */
    Runnable timerTask = new RecordingTimerRunnable(this);

    Runnable iconBlinkTask = new IconBlinkRunnable(this);

    // Formats a duration in milliseconds as mm:ss
    String formatElapsed(long time) {
        StringBuffer sb = new StringBuffer();
        // Whole hours are dropped by the modulo: 3,725,000 ms (1 h 2 min 5 s) leaves 125,000,
        // giving m = 2 and s = 5, so "02:05".
        int m = (int) ((time % (1000 * 60 * 60)) / (1000 * 60));
        int s = (int) (((time % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        sb.append(String.format("%02d", m)).append(":").append(String.format("%02d", s));
        return sb.toString();
    }

    public RecordingBar(Context context) {
        super(context);
        init();

    }

    public RecordingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // Must come before the lookups below, since both ids belong to this inflated layout.
        View.inflate(getContext(), ResourceIds.Layout.conversation_recording_bar, this);
        timerText = (TextView) findViewById(ResourceIds.Id.video_recording_timer);
        recordingIcon = (ImageView) findViewById(ResourceIds.Id.video_recording_icon);
    }

    public void setBarVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void startTimers() {
        setBarVisible(true);
        // The timer first fires after 1000 ms and the icon first toggles after 500 ms.
        timerText.postDelayed(timerTask, SHOW_DELAY_MS);
        recordingIcon.postDelayed(iconBlinkTask, BLINK_INTERVAL_MS);
    }

    private void stopTimers() {
        timerText.removeCallbacks(timerTask);
        recordingIcon.removeCallbacks(iconBlinkTask);
        setBarVisible(false);
    }

    private void showStopReason(String sReason) {
        // -1 means no message, so a null or unrecognised reason toasts nothing; matching ignores
        // case.
        int msgId = -1;
        if (sReason != null) {
            if (sReason.equalsIgnoreCase("RECORD_REASON_LOCAL_SPACE_FULL")) {
                msgId = ResourceIds.String.recording_text_stopped_nemo_no_space;
            } else if (sReason.equalsIgnoreCase("RECORD_REASON_REMOTE_NO_NEMO")) {
                msgId = ResourceIds.String.recording_text_stopped_no_nemo_exist;
            } else if (sReason.equalsIgnoreCase("RECORD_REASON_EXPIRE")) {
                msgId = ResourceIds.String.recording_text_stopped_expired;
            } else if (sReason.equalsIgnoreCase("RECORD_REASON_ACCOUNT_NO_SPACE")) {
                msgId = ResourceIds.String.recording_text_stopped_account_no_space;
            }

            if (msgId > -1) {
                AlertUtil.toastText(msgId);
            }
        }
    }

    public void setRecordingState(RecordingState state, String reason) {
        LogWriter.info("reason " + reason);
        recordingState = state;
        // state must not be null, since a switch on a null enum throws NullPointerException; any
        // other value only updates recordingState.
        switch (state) {
            case RECORDING_STATE_STARTING:
                // The bar shows the preparing text, but nothing is posted until the acting state
                // arrives.
                timerText.setText(ResourceIds.String.recording_text_preparing);
                setBarVisible(true);

                elapsedMillis = 0;
                break;

            case RECORDING_STATE_ACTING:
                startTimers();
                break;

            case RECORDING_STATE_IDLE:
                stopTimers();
                showStopReason(reason);
                break;
        }
    }


    public RecordingState getRecordingState() {
        return recordingState;
    }
}
