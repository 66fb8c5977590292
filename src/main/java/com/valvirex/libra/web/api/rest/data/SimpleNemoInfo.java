/*
 * Describes a nemo by its number, admin, circle name, admin picture, device id and an
 * existInMyNemoCircle flag. It is passed between Android components by serializing the whole
 * object into a parcel.
 */
package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleNemoInfo implements Parcelable, Resource {

    /**
     * Checked by Java serialization, which the parcel methods rely on, so it must match between
     * the writer and the reader.
     */
    private static final long serialVersionUID = 8119490669261131807L;
    private String nemoNumber;
    private String admin;
    private String circleName;
    private String adminPicture;
    private boolean existInMyNemoCircle = false;
    private long deviceId;

    public String getNemoNumber() {
        return nemoNumber;
    }

    public void setNemoNumber( String nemoNumber ) {
        this.nemoNumber = nemoNumber;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin( String admin ) {
        this.admin = admin;
    }
    
    public String getCircleName() {
		return circleName;
	}

	public void setCircleName( String circleName ) {
		this.circleName = circleName;
	}

	public String getAdminPicture() {
        return adminPicture;
    }

    public void setAdminPicture( String adminPicture ) {
        this.adminPicture = adminPicture;
    }

    public SimpleNemoInfo() {
    }

    /**
     * Sets only the number, admin and flag; circleName and adminPicture stay null and deviceId
     * stays 0 until their setters are called.
     */
    public SimpleNemoInfo( String nemoNumber, String admin, boolean existInMyNemoCircle ) {
        this.nemoNumber = nemoNumber;
        this.admin = admin;
        this.existInMyNemoCircle = existInMyNemoCircle;
    }

    /**
     * Implements Resource by returning 0 for every instance; deviceId is not used here.
     */
    @Override
    public long getId() {
        return 0;
    }

    public boolean isExistInMyNemoCircle() {
        return existInMyNemoCircle;
    }

    public void setExistInMyNemoCircle( boolean existInMyNemoCircle ) {
        this.existInMyNemoCircle = existInMyNemoCircle;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId( long deviceId ) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // circleName is not included in the printed text.
        return SimpleNemoInfo.class.getSimpleName() + " [nemoNumber=" + nemoNumber + ", admin="
                + admin + ", adminPicture=" + adminPicture + ", existInMyNemoCircle="
                + existInMyNemoCircle + ", deviceId="
                + deviceId + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel out, int flags ) {
        // The whole object goes in via writeSerializable, which works because Resource extends
        // Serializable; CREATOR reads it back with readSerializable and a cast.
        out.writeSerializable( this );
    }

    public static final Parcelable.Creator<SimpleNemoInfo> CREATOR = new Parcelable.Creator<SimpleNemoInfo>() {
        public SimpleNemoInfo createFromParcel( Parcel in ) {
            return (SimpleNemoInfo) in.readSerializable();
        }

        public SimpleNemoInfo[] newArray( int size ) {
            return new SimpleNemoInfo[size];
        }
    };

}
