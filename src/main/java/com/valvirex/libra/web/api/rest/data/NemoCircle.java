/*
 * Stores one circle as an ORMLite row that links a device and a managing profile, and eagerly
 * loads two child collections of user and device membership rows with it. To pass the circle
 * between Android components, the whole object is put into a Parcel with Java serialization, and
 * CREATOR reads it back the same way.
 */
package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class NemoCircle implements Parcelable, Resource {
    /**
     * Matches the column name ORMLite gives the foreign nemo field by default (the field name plus
     * "_id"), so queries can filter circles by device.
     */
    public static final String DEVICE_FIELD = "nemo_id";

    public static final String MANAGER_FIELD = "manager_id";

    private static final long serialVersionUID = -5758025033263811826L;

    /**
     * With id = true the key is not generated by the database, so setId must be called before the
     * row is created.
     */
    @DatabaseField(id = true)
    private long id;

    public static class Type {
        public static final int SOFT = 1;
        public static final int HARD = 2;
    }

    public static class Presence {
        public static final String ONLINE = "ONLINE";
        public static final String OFFLINE = "OFFLINE";
        public static final String DND = "DND";
    }

    /**
     * foreignAutoRefresh makes each load of a circle also query the referenced row, so getNemo
     * returns a filled object rather than one holding only its id.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private UserDevice nemo;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private UserProfile manager;

    /**
     * Eager loading reads every child row whenever a circle is loaded, sorted ascending by the
     * child table's user_id column.
     */
    @ForeignCollectionField(eager = true, orderAscending = true, orderColumnName = "user_id")
    private ForeignCollection<UserNemoCircle> users;

    @ForeignCollectionField(eager = true, orderAscending = true, orderColumnName = "device_id")
    private ForeignCollection<DeviceNemoCircle> nemos;

    private String albumCover;


    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserDevice getNemo() {
        return nemo;
    }

    public void setNemo(UserDevice nemo) {
        this.nemo = nemo;
    }

    public UserProfile getManager() {
        return manager;
    }

    public void setManager(UserProfile manager) {
        this.manager = manager;
    }

    public ForeignCollection<UserNemoCircle> getUsers() {
        return users;
    }

    public void setUsers(ForeignCollection<UserNemoCircle> users) {
        this.users = users;
    }

    public ForeignCollection<DeviceNemoCircle> getNemos() {
        return nemos;
    }

    public void setNemos(ForeignCollection<DeviceNemoCircle> nemos) {
        this.nemos = nemos;
    }
    
    public void setAlbumCover(String albumCover){
    	this.albumCover = albumCover;
    }
    
    public String getAlbumCover(){
    	return albumCover;
    }
    
    /**
     * Like albumCover, this is not a column, so it is 0 after each database load.
     */
    private int unReadCount = 0;
    
    public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}


    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        // Serializes the whole object, child collections and unsaved fields included; the flags
        // argument is ignored.
        parcel.writeSerializable(this);
    }

    public static final Parcelable.Creator<NemoCircle> CREATOR = new Creator<NemoCircle>() {
        @Override
        public NemoCircle createFromParcel(Parcel source) {
            return (NemoCircle) source.readSerializable();
        }

        @Override
        public NemoCircle[] newArray(int size) {
            return new NemoCircle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "NemoCircle [id=" + id + ", nemo=" + nemo + ", manager=" + manager + ", users=" + users + ", nemos="
                + nemos + "]";
    }

}
