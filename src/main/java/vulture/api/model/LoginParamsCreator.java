/*
 * Rebuilds LoginParams from a Parcel for the Android framework: createFromParcel passes the parcel
 * through readParams to the LoginParams Parcel constructor, and newArray allocates an empty array
 * of the requested size.
 */
package vulture.api.model;

import android.os.Parcel;
import android.os.Parcelable;

final class LoginParamsCreator implements Parcelable.Creator<LoginParams> {
    @Override
    public final LoginParams createFromParcel(final Parcel parcel) {
        return readParams(parcel);
    }

    @Override
    public final LoginParams[] newArray(final int size) {
        return createArray(size);
    }

    public LoginParams readParams(final Parcel parcel) {
        return new LoginParams(parcel);
    }

    public LoginParams[] createArray(final int size) {
        return new LoginParams[size];
    }
}
