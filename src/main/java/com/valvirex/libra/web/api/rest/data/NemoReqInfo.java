package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirex.libra.web.api.rest.data.po.CommunityRules;

import java.util.ArrayList;

/**
 * Request details passed between components as one serialized Parcel value. There is no
 * DatabaseTable annotation, so this is not an ORMLite table.
 */
public class NemoReqInfo implements Parcelable, Resource {

    /**
     * Resource must extend Serializable, since writeToParcel passes this to writeSerializable.
     */
    private static final long serialVersionUID = 1421666961271074872L;

    /**
     * requester and requesterId are separate fields with separate accessors. Setting one does not
     * change the other.
     */
    private long requester;

    private long requesterId;

    private String requestType;

    private long targetNemo;

    private String requesterName;

    private String requesterPicture;

    private String requesterPhone;

    private String sourceCircleName;

    private String targetCircleName;
    
    private String sourceNemoNumber;

    private String message;
    
    /**
     * Declared as ArrayList, which is Serializable, so the list survives writeSerializable. Each
     * CommunityRules element must also be Serializable, or writing the parcel throws
     * NotSerializableException.
     */
    private ArrayList<CommunityRules> authorityRules;
    
    private long requestTimeStamp;

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        // Serializes every field, including authorityRules, in one call. createFromParcel reverses
        // it with readSerializable and a cast.
        parcel.writeSerializable(this);
    }

    public static final Parcelable.Creator<NemoReqInfo> CREATOR = new Creator<NemoReqInfo>() {
        @Override
        public NemoReqInfo createFromParcel(Parcel source) {
            return (NemoReqInfo) source.readSerializable();
        }

        @Override
        public NemoReqInfo[] newArray(int size) {
            return new NemoReqInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always returns 0 because the class has no id field, so every instance reports the same id.
     */
    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String toString() {
        // requestTimeStamp is not included here, although it has a getter and setter.
        return NemoReqInfo.class.getSimpleName() + " [requester=" + requester + ", requesterId=" + requesterId
                + ", requestType=" + requestType + ", targetNemo=" + targetNemo + ", requesterName=" + requesterName
                + ", requesterPicture=" + requesterPicture + ", requesterPhone=" + requesterPhone
                + ", sourceCircleName=" + sourceCircleName + ", targetCircleName=" + targetCircleName
                + ", sourceNemoNumber=" + sourceNemoNumber	
                + ", message=" + message + ", authorityRules=" + authorityRules + "]";
    }



    /**
     * Getter method for instance variable {@link #requester}.
     *
     * @return instance variable requester.
     */
    public long getRequester() {
        return requester;
    }

    /**
     * Getter method for instance variable {@link #requesterId}.
     *
     * @return instance variable requesterId.
     */
    public long getRequesterId() {
        return requesterId;
    }

    /**
     * Getter method for instance variable {@link #requestType}.
     *
     * @return instance variable requestType.
     */
    public String getRequestType() {
        return requestType;
    }

    /**
     * Getter method for instance variable {@link #targetNemo}.
     *
     * @return instance variable targetNemo.
     */
    public long getTargetNemo() {
        return targetNemo;
    }

    /**
     * Getter method for instance variable {@link #requesterName}.
     *
     * @return instance variable requesterName.
     */
    public String getRequesterName() {
        return requesterName;
    }

    /**
     * Getter method for instance variable {@link #requesterPicture}.
     *
     * @return instance variable requesterPicture.
     */
    public String getRequesterPicture() {
        return requesterPicture;
    }

    /**
     * Getter method for instance variable {@link #requesterPhone}.
     *
     * @return instance variable requesterPhone.
     */
    public String getRequesterPhone() {
        return requesterPhone;
    }

    /**
     * Getter method for instance variable {@link #sourceCircleName}.
     *
     * @return instance variable sourceCircleName.
     */
    public String getSourceCircleName() {
        return sourceCircleName;
    }

    /**
     * Getter method for instance variable {@link #targetCircleName}.
     *
     * @return instance variable targetCircleName.
     */
    public String getTargetCircleName() {
        return targetCircleName;
    }

    /**
     * Getter method for instance variable {@link #message}.
     *
     * @return instance variable message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Setter method for instance variable {@link #requester}.
     */
    public void setRequester(long requester) {
        this.requester = requester;
    }

    /**
     * Setter method for instance variable {@link #requesterId}.
     */
    public void setRequesterId(long requesterId) {
        this.requesterId = requesterId;
    }

    /**
     * Setter method for instance variable {@link #requestType}.
     */
    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    /**
     * Setter method for instance variable {@link #targetNemo}.
     */
    public void setTargetNemo(long targetNemo) {
        this.targetNemo = targetNemo;
    }

    /**
     * Setter method for instance variable {@link #requesterName}.
     */
    public void setRequesterName(String requesterName) {
        this.requesterName = requesterName;
    }

    /**
     * Setter method for instance variable {@link #requesterPicture}.
     */
    public void setRequesterPicture(String requesterPicture) {
        this.requesterPicture = requesterPicture;
    }

    /**
     * Setter method for instance variable {@link #requesterPhone}.
     */
    public void setRequesterPhone(String requesterPhone) {
        this.requesterPhone = requesterPhone;
    }

    /**
     * Setter method for instance variable {@link #sourceCircleName}.
     */
    public void setSourceCircleName(String sourceCircleName) {
        this.sourceCircleName = sourceCircleName;
    }

    /**
     * Setter method for instance variable {@link #targetCircleName}.
     */
    public void setTargetCircleName(String targetCircleName) {
        this.targetCircleName = targetCircleName;
    }

    /**
     * Setter method for instance variable {@link #message}.
     */
    public void setMessage(String message) {
        this.message = message;
    }

	/**
	 * Getter method for instance variable {@link #authorityRules}.
	 *
	 * @return instance variable authorityRules.
	 */
	public ArrayList<CommunityRules> getAuthorityRules() {
		return authorityRules;
	}

	/**
	 * Setter method for instance variable {@link #authorityRules}.
	 */
	public void setAuthorityRules(ArrayList<CommunityRules> authorityRules) {
		this.authorityRules = authorityRules;
	}

	public String getSourceNemoNumber() {
		return sourceNemoNumber;
	}

	public void setSourceNemoNumber(String sourceNemoNumber) {
		this.sourceNemoNumber = sourceNemoNumber;
	}

	public long getRequestTimeStamp() {
		return requestTimeStamp;
	}

	public void setRequestTimeStamp(long requestTimeStamp) {
		this.requestTimeStamp = requestTimeStamp;
	}
}
