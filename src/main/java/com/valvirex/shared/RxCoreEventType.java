/*
 * String event keys for call and network events; each call key's value matches its constant name,
 * while the network key is lowercase.
 */
package com.valvirex.shared;

public interface RxCoreEventType {

    interface Call{

        String CA_AUDIO_READY = "CA_AUDIO_READY";
        String CA_INCOMING_CALL = "CA_INCOMING_CALL";
        String CA_CALL_STATE_CHANGED = "CA_CALL_STATE_CHANGED";
        String CA_CALL_PREPARE_RESULT = "CA_CALL_PREPARE_RESULT";
        String CA_LAYOUT_CHANGED = "CA_LAYOUT_CHANGED";
        String CA_VIDEO_STREAM_REQUESTED = "CA_VIDEO_STREAM_REQUESTED";

    }

    interface NetWork {

        String STATUS_CHANGE = "status_change";
    }
}
