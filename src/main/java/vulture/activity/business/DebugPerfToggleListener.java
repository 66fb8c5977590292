/*
 * Writes the switch's checked state into the audio-stream-music debug preference on every change,
 * so both on and off are stored.
 */
package vulture.activity.business;

import android.widget.CompoundButton;

import vulture.api.prefs.DebugPreferences;

class DebugPerfToggleListener implements CompoundButton.OnCheckedChangeListener {


    /**
     * Preferences object handed in by the debugging activity; this listener only writes to it.
     */
    final DebugPreferences settings;
    final SettingDebuggingActivity activity;

    DebugPerfToggleListener(SettingDebuggingActivity activity, DebugPreferences settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        settings.setAudioStreamMusic(isChecked);
    }

}
