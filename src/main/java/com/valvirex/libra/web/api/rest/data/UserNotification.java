/*
 * Notification message stored as an ORMLite row keyed by its message id and passed between Android
 * components as a Parcelable. Besides display data such as title, content, picture and action
 * button text, it records a type string, a read status and whether a system notification is
 * needed. It also holds optional details of a source nemo and a requestee. Both parcel writing and
 * reading go through Java serialization of the whole object.
 */
package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * pojo for notifications
 *
 */
@DatabaseTable
public class UserNotification implements Parcelable, Serializable {
    private static final long serialVersionUID = 7696972844464014303L;

    /**
     * Column names for building queries. Each equals its field's name, which ORMLite uses as the
     * column name by default, so renaming a field means updating its constant too.
     */
    public static final String TYPE_FIELD = "type";
    public static final String TIMESTAMP_FIELD = "timestamp";
    public static final String NEEDSYSNOTIFY_FIELD = "needSysNotify";
    public static final String READ_STATUS_FIELD = "readStatus";
    public static final String SOURCENEMOID_FIELD = "sourceNemoId";
    public static final String CONTENT_FIELD = "content";
    public static final String PICTURE_FIELD = "picture";
    public static final String MSGID_FIELD = "msgId";
    public static final String ACTIONTEXT_FIELD = "actionText";
    public static final String DISPLAYACTIONBUTTON_FIELD = "displayActionButton";

    /**
     * Primary key taken from the message itself rather than generated by the database, so two
     * notifications with the same msgId map to one row.
     */
    @DatabaseField(id = true)
    private long msgId;

    @DatabaseField
    private String title;

    @DatabaseField
    private String content;

    @DatabaseField
    private String picture;

    @DatabaseField
    private long timestamp;

    /**
     * When false, actionText has no button to appear on, though the class does not clear it.
     */
    @DatabaseField
    private boolean displayActionButton;

    @DatabaseField
    private String actionText;

    @DatabaseField
    private String type;
    /**
     * New notifications start at 0; the class sets no limit on other values.
     */
    @DatabaseField
    private int readStatus = 0;

    /**
     * Boxed Long, unlike msgId, so the column can be null when no source nemo is given.
     */
    @DatabaseField
    private Long sourceNemoId;

    @DatabaseField
    private String sourceNemoName;

    @DatabaseField
    private String sourceNemoNumber;

    /**
     * Boxed for the same reason, so a notification without a requestee stores null here.
     */
    @DatabaseField
    private Long requesteeId;

    @DatabaseField
    private String requesteeName;

    @DatabaseField
    private String requesteePic;

    @DatabaseField
    private String message;

    /**
     * Read through isNeedSysNotify and queried through NEEDSYSNOTIFY_FIELD.
     */
    @DatabaseField
    private boolean needSysNotify;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }


    public boolean isNeedSysNotify() {
        return needSysNotify;
    }

    public void setNeedSysNotify(boolean needSysNotify) {
        this.needSysNotify = needSysNotify;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDisplayActionButton() {
        return displayActionButton;
    }

    public void setDisplayActionButton(boolean displayActionButton) {
        this.displayActionButton = displayActionButton;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public Long getSourceNemoId() {
        return sourceNemoId;
    }

    public void setSourceNemoId(Long sourceNemoId) {
        this.sourceNemoId = sourceNemoId;
    }

    public String getSourceNemoName() {
        return sourceNemoName;
    }

    public void setSourceNemoName(String gcmSourceNemoName) {
        this.sourceNemoName = gcmSourceNemoName;
    }

    public String getSourceNemoNumber() {
        return sourceNemoNumber;
    }

    public void setSourceNemoNumber(String sourceNemoNumber) {
        this.sourceNemoNumber = sourceNemoNumber;
    }

    public Long getRequesteeId() {
        return requesteeId;
    }

    public void setRequesteeId(Long requesteeId) {
        this.requesteeId = requesteeId;
    }

    public String getRequesteeName() {
        return requesteeName;
    }

    public void setRequesteeName(String requesteeName) {
        this.requesteeName = requesteeName;
    }

    public String getRequesteePic() {
        return requesteePic;
    }

    public void setRequesteePic(String requesteePic) {
        this.requesteePic = requesteePic;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object with Java serialization. Every field is a primitive, a boxed
        // number or a String, so all of them survive the trip.
        dest.writeSerializable(this);
    }

    /**
     * Rebuilds the object with readSerializable to match writeToParcel. The cast assumes the
     * parcel at this position holds a UserNotification.
     */
    public static final Parcelable.Creator<UserNotification> CREATOR = new Parcelable.Creator<UserNotification>() {
        @Override
        public UserNotification createFromParcel(Parcel source) {
            return (UserNotification) source.readSerializable();
        }

        @Override
        public UserNotification[] newArray(int size) {
            return new UserNotification[size];
        }
    };

    /**
     * Lists only the core fields. The source nemo, requestee and message fields are left out of
     * the text.
     */
    @Override
    public String toString() {
        return "Notification [msgId=" + msgId + ", title=" + title + ", content=" + content + ", picture=" + picture
                + ", timestamp=" + timestamp + ", displayActionButton=" + displayActionButton + ", actionText="
                + actionText + ", type=" + type + ", readStatus=" + readStatus + ", needSysNotify=" + needSysNotify
                + "]";
    }
}
