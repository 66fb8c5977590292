package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A face a device knows: the person's name and whether it is chosen for the device's feature.
 */
public class FaceMetaData implements Parcelable {

    private String displayName;
    private boolean enabled;

    public String getDisplayName() {
        return displayName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeInt(enabled ? 1 : 0);
    }

    public static final Parcelable.Creator<FaceMetaData> CREATOR = new Parcelable.Creator<FaceMetaData>() {
        @Override
        public FaceMetaData createFromParcel(Parcel source) {
            FaceMetaData face = new FaceMetaData();
            face.displayName = source.readString();
            face.enabled = source.readInt() != 0;
            return face;
        }

        @Override
        public FaceMetaData[] newArray(int size) {
            return new FaceMetaData[size];
        }
    };
}
