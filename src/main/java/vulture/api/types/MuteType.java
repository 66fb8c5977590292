/*
 * Names the four directions of a media stream and tells whether local data is sent.
 */
package vulture.api.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用来表示媒体流的方向
 * 
 */
public enum MuteType implements Parcelable {
    /**
     * 不收不发
     */
    inactive,
    /**
     * 只收
     */
    recvonly,
    /**
     * 只发
     */
    sendonly,
    /**
     * 收发都行
     */
    sendrecv;

    /**
     * 该方向的流是否不发送本地数据
     */
    public static boolean isSendMute(MuteType type) {
        // True for inactive and recvonly; false for sendonly, sendrecv and null.
        return (type == inactive || type == recvonly);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Enums serialize by name, so the reading side gets the very same constant back and ==
        // checks still hold.
        out.writeSerializable(this);
    }

    public static final Parcelable.Creator<MuteType> CREATOR = new Parcelable.Creator<MuteType>() {
        public MuteType createFromParcel(Parcel in) {
            return (MuteType) in.readSerializable();
        }

        public MuteType[] newArray(int size) {
            return new MuteType[size];
        }
    };
}
