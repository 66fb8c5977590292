package vulture.activity.base.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import vulture.activity.ResourceIds;

/**
 * The volume and brightness overlay of the call screen: volume keys and drags on the video change
 * the call's stream volume (down to 0, which turns the call's sound off), a detected howling shows
 * the level, and turning the voice on again brings the sound back. The listener is told when the
 * sound goes off (true) or on (false).
 */
public class VolumeBrightnessController extends VolumeBrightnessOverlay {

    public interface Listener {
        void onAudioRouteChanged(boolean muted);
    }

    private final Activity activity;
    private final View overlay;
    private final int maxVolume;
    private Listener listener;
    /** Drag distance not yet worth a whole volume step. */
    private float pendingSteps;

    public VolumeBrightnessController(Activity activity, View overlay, int streamType) {
        super(activity, overlay, streamType);
        this.activity = activity;
        this.overlay = overlay;
        android.media.AudioManager audio = (android.media.AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        this.maxVolume = audio.getStreamMaxVolume(streamType);
        super.setListener(new VolumeBrightnessOverlay.Listener() {
            @Override
            public void onVolumeChanged(boolean muted) {
                notifyListener(muted);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void notifyListener(boolean muted) {
        if (listener != null) {
            listener.onAudioRouteChanged(muted);
        }
    }

    /** A drag of percent of the video's height: whole volume steps are applied as they add up. */
    public void adjustVolume(float percent) {
        pendingSteps += percent * maxVolume;
        for (; pendingSteps >= 1; pendingSteps--) {
            volumeUp();
        }
        for (; pendingSteps <= -1; pendingSteps++) {
            volumeDown();
        }
    }

    /** Howling: the level is shown, so the user can turn it down. */
    public void onHowlingDetected() {
        showHowlingHint();
    }

    /** The user turned the voice on again: the sound comes back. */
    public void onVoiceEnabled() {
        notifyListener(false);
    }

    /** Shows the window's brightness in the overlay's bar. */
    public void updateBrightness() {
        if (overlay == null) {
            return;
        }
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        float brightness = attrs.screenBrightness < 0 ? 0.5f : attrs.screenBrightness;
        View muted = overlay.findViewById(ResourceIds.ViewIds.volume_mute_state);
        if (muted != null) {
            muted.setVisibility(View.GONE);
        }
        View full = overlay.findViewById(ResourceIds.ViewIds.operation_full);
        View percent = overlay.findViewById(ResourceIds.ViewIds.operation_percent);
        if (full != null && percent != null) {
            ViewGroup.LayoutParams lp = percent.getLayoutParams();
            lp.width = (int) (full.getLayoutParams().width * brightness);
            percent.setLayoutParams(lp);
        }
        overlay.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }
}
