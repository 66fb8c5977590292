package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A key event a device recorded (a clip with its thumbnail). favority and played are local
 * state: whether the clip is saved as a favorite and whether the user has watched it.
 */
@DatabaseTable
public class KeyNemoEvent implements Parcelable, Resource {

    private static final long serialVersionUID = -4376287311952770415L;

    public static final String DEVICE_FIELD = "device";
    public static final String TYPE_FIELD = "type";
    public static final String START_TIME_FIELD = "startTime";

    /**
     * Primary key taken from the server; the server gives the event the id of its file.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private long fileId;

    @DatabaseField
    private long device;

    @DatabaseField
    private long author;

    @DatabaseField
    private String author_display_name;

    @DatabaseField
    private long operator;

    @DatabaseField
    private int type;

    @DatabaseField
    private int state;

    @DatabaseField
    private int seqId;

    @DatabaseField
    private boolean endTag;

    @DatabaseField
    private long startTime;

    @DatabaseField
    private long endTime;

    @DatabaseField
    private long duration;

    @DatabaseField
    private String fileName;

    @DatabaseField
    private String thumbnail;

    @DatabaseField
    private String recordingId;

    @DatabaseField
    private String cryptoKey;

    @DatabaseField
    private String displayName;

    @DatabaseField
    private boolean openToCircle;

    @DatabaseField
    private boolean favority;

    @DatabaseField
    private boolean played;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getDevice() {
        return device;
    }

    public void setDevice(long device) {
        this.device = device;
    }

    public long getAuthor() {
        return author;
    }

    public void setAuthor(long author) {
        this.author = author;
    }

    public String getAuthor_display_name() {
        return author_display_name;
    }

    public void setAuthor_display_name(String author_display_name) {
        this.author_display_name = author_display_name;
    }

    public long getOperator() {
        return operator;
    }

    public void setOperator(long operator) {
        this.operator = operator;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public boolean isEndTag() {
        return endTag;
    }

    public void setEndTag(boolean endTag) {
        this.endTag = endTag;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public String getCryptoKey() {
        return cryptoKey;
    }

    public void setCryptoKey(String cryptoKey) {
        this.cryptoKey = cryptoKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isOpenToCircle() {
        return openToCircle;
    }

    public void setOpenToCircle(boolean openToCircle) {
        this.openToCircle = openToCircle;
    }

    public boolean isFavority() {
        return favority;
    }

    public void setFavority(boolean favority) {
        this.favority = favority;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<KeyNemoEvent> CREATOR = new Parcelable.Creator<KeyNemoEvent>() {
        @Override
        public KeyNemoEvent createFromParcel(Parcel source) {
            return (KeyNemoEvent) source.readSerializable();
        }

        @Override
        public KeyNemoEvent[] newArray(int size) {
            return new KeyNemoEvent[size];
        }
    };

    @Override
    public String toString() {
        return "KeyNemoEvent [id=" + id + ", fileId=" + fileId + ", device=" + device + ", type=" + type
                + ", startTime=" + startTime + ", duration=" + duration + ", displayName=" + displayName
                + ", favority=" + favority + ", played=" + played + "]";
    }
}
