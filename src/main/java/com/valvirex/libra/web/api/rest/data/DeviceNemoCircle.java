/*
 * Joins a UserDevice to a NemoCircle as an ORMLite row, adding a privacy flag and the device
 * number and admin name shown for that circle. Both links are required and are reloaded from their
 * own tables whenever a row is read. It crosses a Parcel by Java serialization of the whole
 * object, linked device and circle included.
 */
package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class DeviceNemoCircle implements Parcelable,Resource{

    private static final long serialVersionUID = -5758025033263811826L;

    /**
     * Plain holders of constants; Presence values are upper-case strings, so compare them with
     * exact case.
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
    
    /**
     * Assigned by the database when the row is created; before that it stays 0.
     */
    @DatabaseField(generatedId = true)
    private long id;
    
    /**
     * Column name ORMLite gives the device field, for use in query builders; it matches the
     * default naming of field name plus _id, so renaming the field breaks queries that use this
     * constant.
     */
    public static final String DEVICE_FIELD ="device_id";

    /**
     * A row cannot be stored without a device, and foreignAutoRefresh runs an extra lookup per row
     * read to fill the whole device object.
     */
    @DatabaseField(canBeNull = false, foreign = true,foreignAutoRefresh=true)
    private UserDevice device;
    
    public static final String CIRCLE_FIELD ="circle_id";

    @DatabaseField(canBeNull = false, foreign = true,foreignAutoRefresh=true)
    private NemoCircle circle;
    
    /**
     * A Boolean object, so null can stand for a value never set; unboxing it into a boolean then
     * throws NullPointerException.
     */
    @DatabaseField
    private Boolean privacy;

    /**
     * The device's number and its admin's name, as the circle lists them.
     */
    @DatabaseField
    private String nemoNumber;

    @DatabaseField
    private String adminDisplayName;

    
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
    
    public UserDevice getDevice() {
        return device;
    }

    public void setDevice(UserDevice device) {
        this.device = device;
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

    public String getNemoNumber() {
        return nemoNumber;
    }

    public void setNemoNumber(String nemoNumber) {
        this.nemoNumber = nemoNumber;
    }

    public String getAdminDisplayName() {
        return adminDisplayName;
    }

    public void setAdminDisplayName(String adminDisplayName) {
        this.adminDisplayName = adminDisplayName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);        
    }

    @Override
    public int describeContents() {
        return 0;
    }  
    
    @Override
    public String toString() {
        return "DeviceNemoCircle [id=" + id + ", device=" + device
                + ", circle=" + circle + ", privacy=" + privacy + "]";
    }

    public static final Creator<DeviceNemoCircle> CREATOR = new Creator<DeviceNemoCircle>() {
        
        @Override
        public DeviceNemoCircle[] newArray(int size) {
            return new DeviceNemoCircle[size];
        }
        
        @Override
        public DeviceNemoCircle createFromParcel(Parcel source) {
            return (DeviceNemoCircle)source.readSerializable();
        }
    };
}
