/*
 * Carries the outcome of starting a call: success or a failure reason, plus the call index.
 * Instances come from the Succeed and Failure factories and travel in parcels as one serialized
 * object.
 */
package vulture.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MakeCallResult implements Parcelable, Serializable {
    private static final long serialVersionUID = 148212040704013796L;

    /**
     * 失败枚举<br>
     */
    public enum FailureType {
        /**
         * These are the values getReason reports when a result is built by Failure.
         */
        UN_KNOWN, NO_NETWORK, NO_CALL_CONFIG, PUSH_MODULE_NOT_ACTIVE
    }

    private boolean succeed;

    private int callIndex;

    private FailureType reason;

    public static MakeCallResult Succeed() {
        // A success carries no reason, leaving it null, and its call index stays 0 until
        // setCallIndex is called.
        MakeCallResult result = new MakeCallResult();
        result.succeed = true;
        return result;
    }

    public static MakeCallResult Failure(FailureType reason) {
        // A failure keeps call index 0; the reason is whatever was passed, null included.
        MakeCallResult result = new MakeCallResult();
        result.succeed = false;
        result.reason = reason;
        return result;
    }

    public int getCallIndex() {
        return callIndex;
    }

    public void setCallIndex(int callIndex) {
        this.callIndex = callIndex;
    }

    /**
     * 是否成功<br>
     * @return
     */
    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    /**
     * 失败原因<br>
     * @return
     */
    public FailureType getReason() {
        return reason;
    }

    public void setReason(FailureType reason) {
        this.reason = reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one serialized object, so FailureType travels by constant name and reads back
        // as the same constant.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<MakeCallResult> CREATOR = new Parcelable.Creator<MakeCallResult>() {
        public MakeCallResult createFromParcel(Parcel in) {
            return (MakeCallResult) in.readSerializable();
        }

        public MakeCallResult[] newArray(int size) {
            return new MakeCallResult[size];
        }
    };

    @Override
    public String toString() {
        return "MakeCallResult [succeed=" + succeed + ", callIndex=" + callIndex + ", reason=" + reason + "]";
    }
}
