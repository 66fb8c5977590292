package vulture.api.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The stream a mute applies to. The call module reports and takes these by name.
 */
public enum MediaType implements Parcelable {
    MeidaType_Audio,
    MeidaType_PeopleVideo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(this);
    }

    public static final Parcelable.Creator<MediaType> CREATOR = new Parcelable.Creator<MediaType>() {
        public MediaType createFromParcel(Parcel in) {
            return (MediaType) in.readSerializable();
        }

        public MediaType[] newArray(int size) {
            return new MediaType[size];
        }
    };
}
