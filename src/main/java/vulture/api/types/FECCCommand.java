package vulture.api.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Far-end camera control commands sent to a device during a call. Parcelled by name like MuteType.
 */
public enum FECCCommand implements Parcelable {
    FECC_STEP_LEFT,
    FECC_STEP_RIGHT,
    FECC_TURN_LEFT,
    FECC_TURN_RIGHT,
    FECC_TURN_STOP;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(this);
    }

    public static final Parcelable.Creator<FECCCommand> CREATOR = new Parcelable.Creator<FECCCommand>() {
        public FECCCommand createFromParcel(Parcel in) {
            return (FECCCommand) in.readSerializable();
        }

        public FECCCommand[] newArray(int size) {
            return new FECCCommand[size];
        }
    };
}
