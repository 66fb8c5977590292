/*
 * Enumerates twelve layout video states and makes them Parcelable by writing and reading each
 * constant through Java serialization.
 */
package com.valvirex.shared;

import android.os.Parcel;
import android.os.Parcelable;

public enum LayoutVideoState implements Parcelable {
    kLayoutStateIdle, kLayoutStateObserving, kLayoutStateMute, kLayoutStateRequesting, kLayoutStateNoBandwidth,
    kLayoutStateNoDecoder, kLayoutStateReceived, kLayoutStateTelephone, kLayoutStateReceivedAudioOnly,
    kLayoutStateAudioOnly,kLayoutStateAddother,kLayoutStateAddotherFailed;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enum serialization stores the constant's name, and reading resolves it back to that same
        // constant, so renaming a constant breaks reading any parcel that holds the old name.
        dest.writeSerializable(this);
    }

    public static final Creator<LayoutVideoState> CREATOR = new Creator<LayoutVideoState>() {
        @Override
        public LayoutVideoState createFromParcel(Parcel source) {
            return (LayoutVideoState) source.readSerializable();
        }

        @Override
        public LayoutVideoState[] newArray(int size) {
            return new LayoutVideoState[size];
        }
    };
}
