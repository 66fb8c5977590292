/*
 * Raw Parcelable.Creator that rebuilds a MediaFile from the single Serializable value written into
 * the Parcel, and creates MediaFile arrays of the requested size.
 */
package com.valvirex.libra.web.api.rest.media;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaFileCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return this.readFromParcel(in);
    }

    public MediaFile readFromParcel(Parcel in) {
        // The cast throws ClassCastException if the next value isn't a MediaFile.
        return (MediaFile) (in.readSerializable());
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public MediaFile[] createArray(int size) {
        return new MediaFile[size];
    }

}
