package com.valvirex.shared.call;

import vulture.api.types.CallMode;
import vulture.api.types.CallState;

/**
 * A call state change as the call module announces it: which call, its new state and mode, the
 * reason and the meeting it belongs to.
 */
public class CallStateNotify {

    private int callIndex;
    private CallState callState;
    private CallMode callMode;
    private String reason;
    private String meetingId;

    public int getCallIndex() {
        return callIndex;
    }

    public void setCallIndex(int callIndex) {
        this.callIndex = callIndex;
    }

    public CallState getCallState() {
        return callState;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    public CallMode getCallMode() {
        return callMode;
    }

    public void setCallMode(CallMode callMode) {
        this.callMode = callMode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    @Override
    public String toString() {
        return "CallStateNotify{callIndex=" + callIndex + ", callState=" + callState + ", callMode=" + callMode
                + ", reason=" + reason + ", meetingId=" + meetingId + "}";
    }
}
