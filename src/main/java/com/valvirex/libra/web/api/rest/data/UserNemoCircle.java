/*
 * Join row linking one UserProfile to one NemoCircle, with an optional privacy flag, stored by
 * ORMLite. It is passed between Android components as a Parcelable whose parcel form is the
 * Java-serialized object.
 */
package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links a user to a nemo circle.
 *
 */
@DatabaseTable
public class UserNemoCircle implements Parcelable, Resource {
    

    private static final long serialVersionUID = -5758025033263811826L;
    
    /**
     * ORMLite names a foreign field's column after the field with an "_id" suffix, so these
     * strings match the user and circle columns for queries.
     */
    public static final String USER_FIELD = "user_id";
    public static final String CIRCLE_FIELD = "circle_id";

    /**
     * Assigned by the database on insert, so it stays 0 until the row is created.
     */
    @DatabaseField(generatedId = true)
    private long id;

    /**
     * Required link. With foreignAutoRefresh, loading this row also queries and fills the full
     * UserProfile instead of leaving only its id.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private UserProfile user;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private NemoCircle circle;

    /**
     * Boxed so the column can hold null as well as true or false.
     */
    @DatabaseField
    private Boolean privacy;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserProfile getUser() {
        return user;
    }

    public void setUser(UserProfile user) {
        this.user = user;
    }

    public NemoCircle getCircle() {
        return circle;
    }

    public void setCircle(NemoCircle circle) {
        this.circle = circle;
    }

    public Boolean getPrivacy() {
        return privacy;
    }

    public void setPrivacy(Boolean privacy) {
        this.privacy = privacy;
    }

    /**
     * Plain integer and string constants; nothing in this class reads them.
     */
    public static class Type {
        public static final int SOFT = 1;
        public static final int HARD = 2;
    }

    public static class Presence {
        public static final String OFFLINE = "OFFLINE";
        public static final String ONLINE = "ONLINE";
        public static final String DND = "DND";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the referenced UserProfile and NemoCircle along with this row, so both must
        // be serializable as well.
        dest.writeSerializable(this);
    }
    
    public static final Parcelable.Creator<UserNemoCircle> CREATOR = new Parcelable.Creator<UserNemoCircle>() {
        @Override
        public UserNemoCircle createFromParcel(Parcel source) {
            return (UserNemoCircle) source.readSerializable();
        }

        @Override
        public UserNemoCircle[] newArray(int size) {
            return new UserNemoCircle[size];
        }
    };


}
