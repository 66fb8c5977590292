/*
 * Eager singleton that unpacks Android Message bundles into the typed arguments of CallSdkWrapImpl
 * calls.
 */
package vulture.module.call.sdk.extend;

import android.os.Message;

import vulture.api.types.CallMode;
import vulture.api.types.PeerType;
import vulture.module.call.sdk.CallSdkWrapImpl;

public class CallSdkWrapExtend extends CallSdkWrapImpl {

    private static CallSdkWrapExtend instance = new CallSdkWrapExtend();
    private CallSdkWrapExtend() {
    }
    public static CallSdkWrapExtend getInstance() {
        return instance;
    }

    /**
     * Absent bundle keys give Bundle defaults (0, null, false); peertype and callmode must hold
     * PeerType and CallMode parcelables or the cast fails.
     */
    public void answerCall(Message message) {
        super.answerCall(message.getData().getInt("callIndex"),
                              message.getData().getString("uri"),
                              (PeerType) message.getData().getParcelable("peertype"),
                              message.getData().getBoolean("nocallcontrol"),
                              (CallMode)message.getData().getParcelable("callmode"));
    }

    public void requestVideoStreams(Message message) {
        super.requestVideoStreams(
                message.getData().getParcelableArrayList("videoStreamRequests"));
    }

}
