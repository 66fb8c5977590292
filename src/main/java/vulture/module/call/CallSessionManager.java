/*
 * Keeps a registry of call sessions keyed by call index and tracks which one is currently
 * connected. A session is registered with createCallSession and moves through updateCallState.
 * Reaching the connected state makes it the ongoing call, and reaching disconnected removes it.
 * For audio-video calls, both transitions also send timing and party-count analytics events. Every
 * instance method is synchronized on the manager, so the map and the ongoing pointer change
 * together. The static callee uri is shared by all instances and guarded only by volatile.
 */
package vulture.module.call;

import android.log.LogWriter;
import android.util.SparseArray;
import android.utils.MtaSDKWrapper;

import java.util.ArrayList;
import java.util.List;

import vulture.api.media.SDKLayoutInfo;
import vulture.api.types.CallMode;
import vulture.api.types.CallSession;
import vulture.api.types.CallState;

public class CallSessionManager {
    /**
     * Keyed by call index; SparseArray keeps keys in ascending order, and putting an existing
     * index replaces its session.
     */
    private volatile SparseArray<CallSession> callSessions = new SparseArray<>();
    /**
     * Holds the session last reported as connected; it becomes null when that session's index is
     * dropped.
     */
    private CallSession onGoingCall;
    /** The "id@type" uri of the callee of the last outgoing call. */
    private static volatile String outgoingCalleeUri;

    public static void setOutgoingCalleeUri(String uri) {
        outgoingCalleeUri = uri;
    }

    public static String getOutgoingCalleeUri() {
        return outgoingCalleeUri;
    }

    public synchronized void createCallSession(int callIndex, CallMode callMode, boolean isDialedFromMe) {
        LogWriter.info("CallSessionManager, createCallSession:"
                + ", callIndex" + callIndex + ", callmode:" + callMode + ", dialOut:" + isDialedFromMe);

        CallSession session = new CallSession();
        session.setCallIndex(callIndex);
        session.setCallMode(callMode);
        session.setDialOut(isDialedFromMe);

        // A session already stored under the same index is replaced, not merged.
        callSessions.put(callIndex, session);
    }

    /**
     * Builds a fresh list in ascending call-index order and returns an empty list when no sessions
     * exist, so callers may change it without touching the registry.
     */
    public synchronized List<CallSession> getCallSessionList() {
        List<CallSession> result = new ArrayList<>();
        if (callSessions != null && callSessions.size() > 0) {
            for (int i = 0; i < callSessions.size(); i++) {
                result.add(callSessions.valueAt(i));
            }
        }
        return result;
    }

    public synchronized CallSession getOnGoingSession() {
        // Returns null whenever no session is connected.
        return onGoingCall != null ? onGoingCall : null;
    }

    /**
     * Layouts are stored only on the connected session and are otherwise ignored. At disconnect,
     * the stored list size becomes the reported party count.
     */
    public synchronized void setLayoutInfo(ArrayList<SDKLayoutInfo> layoutInfo) {
        if (onGoingCall != null) {
            onGoingCall.setLayoutInfos(layoutInfo);
        }
    }

    /**
     * An index that is not registered is ignored entirely, including its analytics.
     */
    public synchronized void updateCallState(int callIndex, CallState state) {
        CallSession session = callSessions.get(callIndex);
        if (session != null) {
            session.setCallState(state);

            if (state == CallState.CALL_STATE_CONNECTED) {
                // A newly connected session becomes the ongoing one even if another session was
                // ongoing.
                onGoingCall = session;
                if (session.getCallMode() == CallMode.CallMode_AudioVideo) {
                    MtaSDKWrapper.trackCustomBeginKVEvent("call_duration",
                            "call_duration");
                }
            } else if (state == CallState.CALL_STATE_DISCONNECTED) {
                // The session leaves the registry first, but the local reference keeps its mode
                // and layouts for the events below.
                dropCallSession(callIndex);

                if (session.getCallMode() == CallMode.CallMode_AudioVideo) {
                    MtaSDKWrapper.trackCustomEndKVEvent("call_duration", "call_duration");

                    List<SDKLayoutInfo> list = session.getLayoutInfos();
                    // For example, a layout list with 3 entries reports "3"; with no layouts set,
                    // no party count is sent.
                    if (list != null) {
                        MtaSDKWrapper.trackCustomKVEvent("hang_out", "number_party",
                                Long.toString(list.size()));
                    }
                }
            }
        }
    }

    /** The same as updateCallState(callIndex, state); the meeting id is only logged. */
    public synchronized void updateCallState(int callIndex, String meetingId, CallState state) {
        LogWriter.info("CallSessionManager, updateCallState, callIndex:" + callIndex + ", meetingId:" + meetingId
                + ", state:" + state);
        updateCallState(callIndex, state);
    }

    /**
     * The session known under oldCallIndex continues under callIndex (the engine replaced the
     * call); nothing happens for an unknown index.
     */
    public synchronized void updateCallIndex(int callIndex, int oldCallIndex) {
        // The session is deleted before being put under its new index, so equal indexes leave it
        // in place. An existing session under callIndex is overwritten.
        CallSession session = callSessions.get(oldCallIndex);
        if (session != null) {
            callSessions.delete(oldCallIndex);
            session.setCallIndex(callIndex);
            callSessions.put(callIndex, session);
        }
    }

    public synchronized CallSession getCallSession(int callIndex) {
        return callSessions.get(callIndex);
    }

    public synchronized void dropCallSession(int callIndex) {
        LogWriter.info("CallSessionManager, dropCallSession:"
                + ", callIndex" + callIndex);

        // The ongoing pointer is cleared only when it belongs to the dropped index.
        if (onGoingCall != null && onGoingCall.getCallIndex() == callIndex) {
            onGoingCall = null;
        }
        callSessions.delete(callIndex);
    }

    /**
     * Returns true as soon as any session is in audio-video mode; sessions in any other mode don't
     * count. For example, one audio-video session plus one other session gives true.
     */
    public synchronized boolean isInCall() {
        if (callSessions.size() != 0) {
            for (int i = 0; i < callSessions.size(); i++) {
                //如果有call的observer视为非call状态
                if (callSessions.valueAt(i).getCallMode() != CallMode.CallMode_AudioVideo) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    public synchronized void printInfo() {
        if (callSessions.size() == 0) {
            LogWriter.info("CallSessionManager, printInfo:, callSessions.size() == 0 ");
        } else {
            for (int i = 0; i < callSessions.size(); i++) {
                LogWriter.info(callSessions.valueAt(i).toString());
            }
        }
    }
}
