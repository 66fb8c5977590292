package vulture.api.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The kind of party a call is placed to. Parcelled by name like MuteType.
 */
public enum PeerType implements Parcelable {
    PeerType_Peer;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(this);
    }

    public static final Parcelable.Creator<PeerType> CREATOR = new Parcelable.Creator<PeerType>() {
        public PeerType createFromParcel(Parcel in) {
            return (PeerType) in.readSerializable();
        }

        public PeerType[] newArray(int size) {
            return new PeerType[size];
        }
    };
}
