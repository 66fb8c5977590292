/*
 * A named flag pair, authName with a Boolean authValue, that can travel through both Java
 * serialization and an Android Parcel. The Parcelable side does not write fields one by one.
 * writeToParcel hands the whole object to Parcel.writeSerializable, and CREATOR reads it back with
 * readSerializable and a cast. Both transport paths therefore rest on the same serialized form and
 * serialVersionUID.
 */
package com.valvirex.libra.web.api.rest.data.po;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class  CommunityRules implements Parcelable, Serializable {

    /**
     * Changing this id makes instances serialized earlier, including ones carried inside parcels,
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1651628804873826847L;
    private String authName;
    /**
     * Boxed, so it can be null when unset, unlike a primitive boolean.
     */
    private Boolean authValue;

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public Boolean getAuthValue() {
        return authValue;
    }

    public void setAuthValue(Boolean authValue) {
        this.authValue = authValue;
    }

    @Override
    public String toString() {
        return "CommunityRules [ authName=" + authName + ", authValue=" + authValue + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CommunityRules> CREATOR = new Creator<CommunityRules>() {
        @Override
        public CommunityRules createFromParcel(Parcel source) {
            return  (CommunityRules)source.readSerializable();
        }

        @Override
        public CommunityRules[] newArray(int size) {
            return new CommunityRules[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
