/*
 * Holds the state of one call: its index, state, mode, direction and the layout of each shown
 * video. It crosses process boundaries as a Parcelable by writing the whole object through Java
 * serialization. writeToParcel and CREATOR must stay paired: one writes the object with
 * writeSerializable and the other reads it back and casts, so every field must stay serializable.
 */
package vulture.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import vulture.api.media.SDKLayoutInfo;

public class CallSession implements Parcelable, Serializable {
    /**
     * Serialization checks this id when a parcel is read, so the writing and reading sides must
     * hold the same value.
     */
    private static final long serialVersionUID = 244678362661959391L;

    /**
     * callIndex
     */
    private int callIndex;
    /**
     * callState
     */

    private CallState callState;
    /**
     * callMode
     */
    private CallMode callMode;

    /**
     * layout信息
     */
    private ArrayList<SDKLayoutInfo> layoutInfos = new ArrayList<SDKLayoutInfo>();

    /**
     * 标识呼叫发起呼叫还是被呼叫，true 呼叫，false 被呼叫。
     */
    private boolean dialOut;

    /**
     * @return the callIndex
     */
    public int getCallIndex() {
        return callIndex;
    }

    /**
     * @param callIndex
     *            the callIndex to set
     */
    public void setCallIndex(int callIndex) {
        this.callIndex = callIndex;
    }

    /**
     * @return the callState
     */
    public CallState getCallState() {
        return callState;
    }

    /**
     * @param callState
     *            the callState to set
     */
    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    /**
     * @return the callMode
     */
    public CallMode getCallMode() {
        return callMode;
    }

    /**
     * @param callMode
     *            the callMode to set
     */
    public void setCallMode(CallMode callMode) {
        this.callMode = callMode;
    }

    /**
     * @return the layoutInfos
     */
    public ArrayList<SDKLayoutInfo> getLayoutInfos() {
        // Returns the live list, not a copy, so changes a caller makes show up in this session.
        // The list starts empty rather than null.
        return layoutInfos;
    }

    /**
     * @param layoutInfos
     *            the layoutInfos to set
     */
    public void setLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfos) {
        // Stores the given reference. Passing null replaces the initial empty list, and toString
        // then prints null.
        this.layoutInfos = layoutInfos;
    }

    /**
     * @return the dialOut
     */
    public boolean isDialOut() {
        return dialOut;
    }

    /**
     * @param dialOut
     *            the dialOut to set
     */
    public void setDialOut(boolean dialOut) {
        this.dialOut = dialOut;
    }

    @Override
    public String toString() {
        return "CallSession [callIndex=" + callIndex + ", callState=" + callState + ", callMode=" + callMode
                + ", dialOut=" + dialOut + ", layoutInfos=" + layoutInfos + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, layout list included, goes into the parcel as one serialized value;
        // the flags are not used.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<CallSession> CREATOR = new Parcelable.Creator<CallSession>() {
        public CallSession createFromParcel(Parcel in) {
            return (CallSession) in.readSerializable();
        }

        public CallSession[] newArray(int size) {
            return new CallSession[size];
        }
    };

}
