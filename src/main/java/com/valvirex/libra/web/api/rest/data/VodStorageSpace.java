package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Recording time the user may keep on the server, in milliseconds. Stored as one row under id 1.
 */
@DatabaseTable
public class VodStorageSpace implements Parcelable, Resource {

    private static final long serialVersionUID = 7263094121853826513L;

    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private long used;

    @DatabaseField
    private long total;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUsed() {
        return used;
    }

    public void setUsed(long used) {
        this.used = used;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<VodStorageSpace> CREATOR = new Parcelable.Creator<VodStorageSpace>() {
        @Override
        public VodStorageSpace createFromParcel(Parcel source) {
            return (VodStorageSpace) source.readSerializable();
        }

        @Override
        public VodStorageSpace[] newArray(int size) {
            return new VodStorageSpace[size];
        }
    };

    @Override
    public String toString() {
        return "VodStorageSpace [id=" + id + ", used=" + used + ", total=" + total + "]";
    }
}
