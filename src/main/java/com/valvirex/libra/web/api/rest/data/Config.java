/*
 * Holds a set of settings as an ORMLite table row and lets Android pass it between components as a
 * Parcelable. Parcelling goes through Java serialization: writeToParcel writes the whole object
 * and CREATOR reads it back, so both ends rely on serialVersionUID matching. The settings are kept
 * as raw text or ints, and enableAutoRecord is read against an EnableAutoRecordType value.
 */
package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Config implements Parcelable , Resource{
    
    /**
     * Used by Java serialization, so bytes written under a different value fail to read back.
     */
    private static final long serialVersionUID = -2704786888425270806L;
    
    /**
     * Primary key taken as given, not generated, so the caller must set it before the row is
     * stored.
     */
    @DatabaseField(id = true)
    private long id;

	@DatabaseField
    private int numInCircle;
    
    @DatabaseField
    private int numInMultipleCall;
    
    @DatabaseField
    private String autoRecord;
    
    @DatabaseField
    private String receiveCallNemoNotification;
    
    @DatabaseField
    private String receiveWatchNemoNotification;

    /**
     * Which calls the device records on its own; DatabaseAccessor.updateEnableAutoRecord writes
     * this column.
     */
    @DatabaseField
    private String enableAutoRecord;
    
    @Override
    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }

    public int getNumInCircle() {
        return numInCircle;
    }

    public void setNumInCircle(int numInCircle) {
        this.numInCircle = numInCircle;
    }

    public int getNumInMultipleCall() {
        return numInMultipleCall;
    }

    public void setNumInMultipleCall(int numInMultipleCall) {
        this.numInMultipleCall = numInMultipleCall;
    }

    public String getAutoRecord() {
        return autoRecord;
    }

    public void setAutoRecord(String autoRecord) {
        this.autoRecord = autoRecord;
    }

    public String getReceiveCallNemoNotification() {
        return receiveCallNemoNotification;
    }

    public void setReceiveCallNemoNotification(
            String receiveCallNemoNotification) {
        this.receiveCallNemoNotification = receiveCallNemoNotification;
    }

    public String getReceiveWatchNemoNotification() {
        return receiveWatchNemoNotification;
    }

    public void setReceiveWatchNemoNotification(String receiveWatchNemoNotification) {
        this.receiveWatchNemoNotification = receiveWatchNemoNotification;
    }

    public String getEnableAutoRecord() {
        return enableAutoRecord;
    }

    public void setEnableAutoRecord(String enableAutoRecord) {
        this.enableAutoRecord = enableAutoRecord;
    }

    /**
     * Values of enableAutoRecord; compare with getType, ignoring case.
     */
    public enum EnableAutoRecordType {
        /**
         * Each constant keeps the lowercase text stored in the column; for example
         * ONLY_CHILDREN.getType() gives only_children.
         */
        OFF("off"), ALL("all"), ONLY_CHILDREN("only_children");

        private final String type;

        EnableAutoRecordType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Rebuilds a Config from the serialized form written by writeToParcel; the cast throws
     * ClassCastException if the parcel holds another type at that position.
     */
    public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {

        @Override
        public Config createFromParcel(Parcel in) {
            return (Config)in.readSerializable();
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }    
    };
    
    /**
     * Lists every column except enableAutoRecord.
     */
    @Override
    public String toString() {
        return "Config [id=" + id + ", numInCircle=" + numInCircle
                + ", numInMultipleCall=" + numInMultipleCall + ", autoRecord="
                + autoRecord + ", receiveCallNemoNotification="
                + receiveCallNemoNotification
                + ", receiveWatchNemoNotification=" + receiveWatchNemoNotification + "]";
    }

    /**
     * Flags are ignored: the object and all its fields go into the parcel as one serialized value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }    
}
