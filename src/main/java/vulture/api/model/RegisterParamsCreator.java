/*
 * Rebuilds RegisterParams from a Parcel for the Android framework: createFromParcel passes the
 * parcel through readParams to the Parcel constructor, and newArray returns an empty array of the
 * requested size.
 */
package vulture.api.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RegisterParamsCreator implements Parcelable.Creator<RegisterParams> {
    @Override
    public final RegisterParams createFromParcel(final Parcel parcel) {
        return readParams(parcel);
    }

    @Override
    public final RegisterParams[] newArray(final int size) {
        return createArray(size);
    }

    public RegisterParams readParams(final Parcel parcel) {
        return new RegisterParams(parcel);
    }

    public RegisterParams[] createArray(final int size) {
        return new RegisterParams[size];
    }
}
