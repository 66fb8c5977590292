package vulture.module.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.log.LogWriter;
import android.media.AudioManager;

/**
 * Process-wide singleton that holds transient voice-call focus and passes focus changes to at most
 * one FocusCallback.
 */
public class AudioFocusManager {

    public interface FocusCallback {

        void onFocusChanged(int focusChange);

    }

    private static AudioFocusManager instance = null;
    FocusCallback focusCallback = null;
    private ComponentName receiverComponent = null;
    private AudioManager audioManager = null;
    private boolean focused = false;
    private AudioManager.OnAudioFocusChangeListener focusListener = new FocusChangeListener(this);

    private AudioFocusManager(Context context) {

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        receiverComponent = new ComponentName(context.getPackageName(), BroadcastReceiver.class.getName());
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static AudioFocusManager getInstance(Context context) {

        if (instance == null) {
            instance = new AudioFocusManager(context);
        }

        return instance;
    }

    public void setFocusCallback(FocusCallback callback) {
        focusCallback = callback;
    }

    /**
     * The focused flag makes repeated calls do nothing. The receiver is registered and focus
     * requested once until abandonFocus.
     */
    public void requestFocus() {
        LogWriter.info("request focus, isFocused = " + focused);
        if (!focused) {
            audioManager.registerMediaButtonEventReceiver(receiverComponent);
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            focused = true;
        }
    }

    public void abandonFocus() {
        LogWriter.info("release focus, isFocused = " + focused);
        if (focused) {
            audioManager.unregisterMediaButtonEventReceiver(receiverComponent);
            audioManager.abandonAudioFocus(focusListener);
            focused = false;
        }
    }

}
