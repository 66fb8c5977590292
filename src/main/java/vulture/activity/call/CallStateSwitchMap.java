/*
 * Gives each CallState constant a fixed case number from 1 to 6, stored at the constant's ordinal,
 * so switches over call states can use stable int values.
 */
package vulture.activity.call;

import vulture.api.types.CallState;

class CallStateSwitchMap {
    /**
     * Sized to the enum's constant count; any slot that no block below fills stays 0.
     */
    static final int[] $SwitchMap$vulture$api$types$CallState = new int[CallState.values().length];

    static {
        // Each assignment has its own try, so a CallState constant missing at run time skips only
        // its own slot instead of failing class setup.
        try {
            $SwitchMap$vulture$api$types$CallState[CallState.CALL_STATE_PROCESSING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$vulture$api$types$CallState[CallState.CALL_STATE_OFFERING.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$vulture$api$types$CallState[CallState.CALL_STATE_RINGBACK.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$vulture$api$types$CallState[CallState.CALL_STATE_CONNECTED.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$vulture$api$types$CallState[CallState.CALL_STATE_DISCONNECTED.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$vulture$api$types$CallState[CallState.CALL_STATE_IDLE.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
    }
}
