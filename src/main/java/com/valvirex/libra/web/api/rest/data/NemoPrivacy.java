/*
 * Holds a HashMap from Long keys to lists of CommunityRules that can ride in a Parcel, written and
 * read back whole with Java serialization.
 */
package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirex.libra.web.api.rest.data.po.CommunityRules;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class NemoPrivacy extends HashMap<Long,List<CommunityRules>> implements Parcelable,Serializable{

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
        // The map and its lists are serialized together, so writing throws unless every
        // CommunityRules value is Serializable.
        parcel.writeSerializable(this);
	}
	
	public static final Parcelable.Creator<NemoPrivacy> CREATOR = new Creator<NemoPrivacy>() {
		@Override
		public NemoPrivacy createFromParcel(Parcel source) {
            return (NemoPrivacy) source.readSerializable();
        }

        @Override
        public NemoPrivacy[] newArray(int size) {
            return new NemoPrivacy[size];
        }
    };
	
	@Override
	public int describeContents() {
		return 0;
	}

}
