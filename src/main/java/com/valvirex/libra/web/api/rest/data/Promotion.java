package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An activity the server promotes to the user: a text, a thumbnail and the page to open. The
 * database keeps at most the one with the current startTime.
 */
@DatabaseTable
public class Promotion implements Parcelable, Resource {

    private static final long serialVersionUID = -1604826342339307740L;

    public static final String START_TIME_FIELD = "startTime";

    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private String text;

    @DatabaseField
    private String thumbnail;

    @DatabaseField
    private String activityUrl;

    @DatabaseField
    private long startTime;

    /**
     * End of the promotion's window; DatabaseAccessor.getLatestPromotion picks by this column.
     */
    @DatabaseField
    private long expireTime;

    /**
     * Local only: set when the user has opened the promotion.
     */
    @DatabaseField
    private boolean hasRead;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<Promotion> CREATOR = new Parcelable.Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel source) {
            return (Promotion) source.readSerializable();
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    @Override
    public String toString() {
        return "Promotion [id=" + id + ", text=" + text + ", thumbnail=" + thumbnail + ", activityUrl=" + activityUrl
                + ", startTime=" + startTime + ", hasRead=" + hasRead + "]";
    }
}
