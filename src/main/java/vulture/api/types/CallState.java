package vulture.api.types;

/**
 * States of a call as the call module reports them (by name, read back with valueOf).
 */
public enum CallState {
    CALL_STATE_IDLE,
    CALL_STATE_OFFERING,
    CALL_STATE_PROCESSING,
    CALL_STATE_RINGBACK,
    CALL_STATE_CONNECTED,
    CALL_STATE_DISCONNECTED
}
