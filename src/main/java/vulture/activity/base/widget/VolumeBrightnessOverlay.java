package vulture.activity.base.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import vulture.activity.ResourceIds;

/**
 * Changes the volume of one audio stream and shows the level in an overlay view (volume_layout:
 * operation_full is the whole bar, operation_percent the filled part, volume_mute_state the muted
 * sign). The overlay hides itself a moment after the last change.
 */
public class VolumeBrightnessOverlay {

    /** Told when the stream becomes muted (volume 0) or leaves 0 again. */
    public interface Listener {
        void onVolumeChanged(boolean muted);
    }

    protected static final long HIDE_DELAY_MS = 1500;

    private final View overlay;
    private final int streamType;
    private final AudioManager audioManager;
    protected final Handler handler = new Handler();
    protected final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (overlay != null) {
                overlay.setVisibility(View.GONE);
            }
        }
    };
    private Listener listener;
    private int slideStartVolume = -1;

    public VolumeBrightnessOverlay(Activity activity, View overlay, int streamType) {
        this.overlay = overlay;
        this.streamType = streamType;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void volumeUp() {
        setVolume(audioManager.getStreamVolume(streamType) + 1);
    }

    public void volumeDown() {
        setVolume(audioManager.getStreamVolume(streamType) - 1);
    }

    /**
     * A vertical drag on a player: percent is the drag distance as a share of the whole range
     * (upward positive), measured from the volume the drag started at.
     */
    public void onSlide(float percent) {
        if (slideStartVolume < 0) {
            slideStartVolume = audioManager.getStreamVolume(streamType);
        }
        setVolume(slideStartVolume + (int) (percent * audioManager.getStreamMaxVolume(streamType)));
    }

    /** Ends a drag; the next one starts from the volume this one left. */
    public void endGesture() {
        slideStartVolume = -1;
    }

    /** Shows the current level, so the user can lower it when the device howls. */
    public void showHowlingHint() {
        showLevel(audioManager.getStreamVolume(streamType));
    }

    private void setVolume(int volume) {
        int max = audioManager.getStreamMaxVolume(streamType);
        int old = audioManager.getStreamVolume(streamType);
        volume = Math.max(0, Math.min(max, volume));
        audioManager.setStreamVolume(streamType, volume, 0);
        if (listener != null && (old == 0) != (volume == 0)) {
            listener.onVolumeChanged(volume == 0);
        }
        showLevel(volume);
    }

    private void showLevel(int volume) {
        if (overlay == null) {
            return;
        }
        int max = Math.max(1, audioManager.getStreamMaxVolume(streamType));
        View muted = overlay.findViewById(ResourceIds.ViewIds.volume_mute_state);
        if (muted != null) {
            muted.setVisibility(volume == 0 ? View.VISIBLE : View.GONE);
        }
        View full = overlay.findViewById(ResourceIds.ViewIds.operation_full);
        View percent = overlay.findViewById(ResourceIds.ViewIds.operation_percent);
        if (full != null && percent != null) {
            ViewGroup.LayoutParams lp = percent.getLayoutParams();
            lp.width = full.getLayoutParams().width * volume / max;
            percent.setLayoutParams(lp);
        }
        overlay.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }
}
