/*
 * Describes a request for one participant's video stream at a given weight and view, and moves it
 * across Android parcels by serializing the whole object with Java serialization instead of
 * writing its fields one by one. writeToParcel and CREATOR must stay paired, since each only
 * understands the form the other uses.
 */
package vulture.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoStreamRequest implements Parcelable, Serializable {
    /**
     * Fixed so that data read back through readSerializable matches this class; changing it makes
     * objects written under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -8121658603120218616L;
    /**
     * Predefined weight values, though weight is a plain int and neither the constructors nor
     * setWeight restrict it to these three.
     */
    public static final int WEIGHT_BIG = 720;
    public static final int WEIGHT_MIDDLE = 360;
    public static final int WEIGHT_SMALL = 180;

    private int participantId;
    private int weight;
    private int viewId;

    public VideoStreamRequest(int participantId, int weight) {
        // viewId defaults to 0 when only participant and weight are given.
        this(participantId, weight, 0);
    }
    public VideoStreamRequest(int participantId, int weight, int viewId) {
        this.participantId = participantId;
        this.weight = weight;
        this.viewId = viewId;
    }

    /**
     * @return the participantId
     */
    public int getParticipantId() {
        return participantId;
    }
    /**
     * @param participantId the participantId to set
     */
    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }
    /**
     * @return the weight
     */
    public int getWeight() {
        return weight;
    }
    /**
     * @param weight the weight to set
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }
    /**
     * @return the viewId
     */
    public int getViewId() {
        return viewId;
    }
    /**
     * @param viewId the viewId to set
     */
    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes into the parcel as one serializable value, which createFromParcel
        // reads back as a single value.
        dest.writeSerializable(this);
    }
    
    public static final Parcelable.Creator<VideoStreamRequest> CREATOR = new Parcelable.Creator<VideoStreamRequest>() {
        @Override
        public VideoStreamRequest createFromParcel(Parcel source) {
            // The cast holds only if the next value in the parcel was written by writeToParcel for
            // this class.
            return (VideoStreamRequest) source.readSerializable();
        }

        @Override
        public VideoStreamRequest[] newArray(int size) {
            return new VideoStreamRequest[size];
        }
    };
}
