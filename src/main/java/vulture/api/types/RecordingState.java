package vulture.api.types;

/**
 * States of a recording in a call as the call module reports them (by name, read back with
 * valueOf).
 */
public enum RecordingState {
    RECORDING_STATE_IDLE,
    RECORDING_STATE_STARTING,
    RECORDING_STATE_ACTING
}
