/*
 * Gives each RecordingState constant a fixed case number from 1 to 3, stored at its ordinal; slots
 * that are not filled stay 0.
 */
package vulture.activity.call;

import vulture.api.types.RecordingState;

class RecordingStateSwitchMap {
    static final int[] $SwitchMap$vulture$api$types$RecordingState = new int[RecordingState.values().length];

    static {
        // Separate try blocks mean a constant missing at run time skips only its own slot.
        try {
            $SwitchMap$vulture$api$types$RecordingState[RecordingState.RECORDING_STATE_ACTING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$vulture$api$types$RecordingState[RecordingState.RECORDING_STATE_STARTING.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$vulture$api$types$RecordingState[RecordingState.RECORDING_STATE_IDLE.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
    }
}
