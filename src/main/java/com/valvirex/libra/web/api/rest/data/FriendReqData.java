package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A pending friend request or invitation: who asks, when, and the devices they share with it.
 */
public class FriendReqData implements Parcelable, Serializable {

    private static final long serialVersionUID = -7035658826129958153L;

    private long id;

    private String displayName;

    private String profilePicture;

    private String cellPhone;

    private long requestTimestamp;

    /**
     * Never null: a request without devices has an empty list.
     */
    private ArrayList<ReqNemo> sourceNemos = new ArrayList<ReqNemo>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public long getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    public ArrayList<ReqNemo> getSourceNemos() {
        return sourceNemos;
    }

    public void setSourceNemos(ArrayList<ReqNemo> sourceNemos) {
        this.sourceNemos = sourceNemos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<FriendReqData> CREATOR = new Parcelable.Creator<FriendReqData>() {
        @Override
        public FriendReqData createFromParcel(Parcel source) {
            return (FriendReqData) source.readSerializable();
        }

        @Override
        public FriendReqData[] newArray(int size) {
            return new FriendReqData[size];
        }
    };
}
