package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The welcome operation the splash shows, kept in the system database as the single row with id
 * 1. image1 is the picture's address as the server sent it until the download replaces it with
 * the local file; lastShowTime is local only.
 */
@DatabaseTable
public class WelcomeOperation implements Parcelable, Resource {

    private static final long serialVersionUID = -2286410436253371725L;

    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private String operationId;

    @DatabaseField
    private long startTime;

    @DatabaseField
    private long expireTime;

    @DatabaseField
    private long displayDuration;

    @DatabaseField
    private String url;

    @DatabaseField
    private String image1;

    @DatabaseField
    private int frequency;

    @DatabaseField
    private int clickable;

    @DatabaseField
    private long lastShowTime;

    WelcomeOperation() {
        // for ORMLite
    }

    public WelcomeOperation(OperationActivity activity) {
        this.id = 1;
        this.operationId = activity.getId();
        this.startTime = activity.getStartTime();
        this.expireTime = activity.getExpireTime();
        this.displayDuration = activity.getDisplayDuration();
        this.url = activity.getUrl();
        this.image1 = activity.getImage1();
        this.frequency = activity.getFrequency();
        this.clickable = activity.getClickable();
    }

    @Override
    public long getId() {
        return id;
    }

    public String getOperationId() {
        return operationId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getDisplayDuration() {
        return displayDuration;
    }

    public String getUrl() {
        return url;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getClickable() {
        return clickable;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<WelcomeOperation> CREATOR = new Parcelable.Creator<WelcomeOperation>() {
        @Override
        public WelcomeOperation createFromParcel(Parcel source) {
            return (WelcomeOperation) source.readSerializable();
        }

        @Override
        public WelcomeOperation[] newArray(int size) {
            return new WelcomeOperation[size];
        }
    };
}
