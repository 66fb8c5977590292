package vulture.module.audio;

import android.log.LogWriter;
import android.media.AudioManager;

/**
 * Reads the callback at the time of each change, so nothing is forwarded after
 * setFocusCallback(null).
 */
class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

    final AudioFocusManager audioFocusManager;

    FocusChangeListener(AudioFocusManager manager) {
        audioFocusManager = manager;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        LogWriter.info("audio focus changed to " + focusChange);
        if (audioFocusManager.focusCallback != null) {
            audioFocusManager.focusCallback.onFocusChanged(focusChange);
        }

    }
}
