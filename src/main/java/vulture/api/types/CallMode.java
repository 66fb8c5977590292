package vulture.api.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a call runs: sound and picture both ways, watching a device (observer), or a phone call.
 * Parcelled by name like MuteType.
 */
public enum CallMode implements Parcelable {
    CallMode_AudioVideo,
    CallMode_Observer,
    CallMode_Tel;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(this);
    }

    public static final Parcelable.Creator<CallMode> CREATOR = new Parcelable.Creator<CallMode>() {
        public CallMode createFromParcel(Parcel in) {
            return (CallMode) in.readSerializable();
        }

        public CallMode[] newArray(int size) {
            return new CallMode[size];
        }
    };
}
