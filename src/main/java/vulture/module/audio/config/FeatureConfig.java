package vulture.module.audio.config;

import android.media.audiofx.AcousticEchoCanceler;

/**
 * Audio features that depend on what the device offers.
 */
public class FeatureConfig {

    /** The platform's acoustic echo canceller is used instead of the software one. */
    public static final int BUILT_IN_AEC = 1;

    /** Capture uses the VOICE_COMMUNICATION source, which the platform's echo canceller serves. */
    public static final int COMMUNICATION_SOURCE = 2;

    private FeatureConfig() {
    }

    public static boolean isEnabled(int feature) {
        switch (feature) {
            case BUILT_IN_AEC:
            case COMMUNICATION_SOURCE:
                return AcousticEchoCanceler.isAvailable();
            default:
                return false;
        }
    }
}
