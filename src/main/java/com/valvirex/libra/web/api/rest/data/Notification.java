/*
 * Holds one entry of the app's notification list and carries it between Android components. It is
 * a plain value holder: callers fill it through its setters, read it through its getters, and keep
 * no other shared state. It passes through a Parcel by handing the whole object to Java
 * serialization, so every field type, including the nested button class and the enum, must stay
 * serializable. The nested constant holders give the fixed values that the string and int fields
 * are compared against.
 */
package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Both Parcelable and Serializable are needed, because writeToParcel and CREATOR do their work
 * through Java serialization rather than writing each field into the Parcel.
 */
public class Notification implements Parcelable, Serializable {

    /**
     * Fixed so that bytes written by writeToParcel, or stored elsewhere, can still be read after
     * fields are added or removed; changing this number makes older serialized forms fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -3275951730373125295L;

    /**
     * Separate from msgId: neither field is derived from the other, and toString prints only
     * msgId, so id never shows in log output.
     */
    private long id;
    private String title;
    private String content;
    private long msgId;
    private String picture;
    private long timestamp;
    private boolean displayActionButton;
    private String actionText;
    /**
     * Kept apart from the string type below; no code in this class keeps the two classifications
     * consistent, so a caller that sets one must set the other itself.
     */
    private NotificationType notificationType;
    /**
     * Expected to hold one of the Type constants; since it is a plain String, any matching is done
     * with string equality by the caller.
     */
    private String type;
    private boolean needSysNotify;
    /**
     * Meant to hold a NemoRequestType wire value such as "userid" or "deviceid", taken from
     * getType(), not from the enum constant's own name.
     */
    private String requestType;
    private long requesterId;
    private long requesteeId;
    private long requesteeNemoId; // requestee Nemo id
    private String requesteeNemoCircleName;
    private long requesterNemoId; //requester Nemo id

    private String requesterphone;
    private String requesterNemoNumber;
    private String requesteeNemoNumber;

    private String requesteeName;
    private String requesteePic;
    private String message;
    private String requesterNemoCircleName;

    private long requesterUserId;

    // What the assistant's notification list shows besides the fields above: the device, a page
    // to open, pictures (headers with one device type each, 0 for a user and any other number
    // for a device, and photos, comma-separated), a shopping order, missed calls, the action
    // buttons and which view a button was pressed in.
    private long deviceId;
    private String url;
    private String headers;
    /**
     * Starts as an empty string rather than null, and this class has no setter for it.
     */
    private String mDeviceType = "";
    private String photoes;
    private String productPicture;
    private String productName;
    private String sku;
    private String price;
    private String paymentMethod;
    private long missTime;
    private int callTimes;
    private String requesteeUserDisplayName;
    /**
     * Every element is written along with the notification when it is parcelled, which is why
     * ChatBoxButton must stay Serializable.
     */
    private ArrayList<ChatBoxButton> buttons;
    /**
     * Write-only in this class: there is a setter but no getter, though the value is still
     * serialized with the object.
     */
    private int eventSource;

    /**
     * An action button of a notification: its icon, and whether it is the one pressed.
     */
    public static class ChatBoxButton implements Serializable {
        /**
         * Needed because button lists travel inside a serialized Notification; keeping it fixed
         * lets stored buttons deserialize after this class changes.
         */
        private static final long serialVersionUID = 1L;
        private int imageResId;
        private boolean onClickEvent;

        public int getImageResId() {
            return imageResId;
        }

        public void setOnClickEvent(boolean onClickEvent) {
            this.onClickEvent = onClickEvent;
        }
    }

    /**
     * A new notification counts as unread (NEW_MSG, 0) until setReadStatus marks it HAS_READ (1).
     */
    private int readStatus = ReadStatus.NEW_MSG;

    /**
     * Defaults to true, so a notification counts as private unless setPrivacy(false) is called.
     */
    private boolean isPrivacy = true;

    /**
     * Maps each request kind to the lowercase string used in requestType; compare against
     * getType(), since USERID.name() is "USERID" but getType() is "userid".
     */
    public enum NemoRequestType {
        USERID("userid"),
        DEVICEID("deviceid");

        private String type;

        public String getType() {
            return type;
        }

        /**
         * Each constant fixes its wire string once here and it never changes afterwards.
         */
        NemoRequestType(String type) {
            this.type = type;
        }

    }

    /**
     * Int constants for readStatus; the private constructor keeps the holder from being
     * instantiated.
     */
    public static final class ReadStatus {
        private ReadStatus() {
        }

        public static final int NEW_MSG = 0;
        public static final int HAS_READ = 1;
    }

    /**
     * String constants for the type field; each value equals its constant's name, so a type string
     * read from the server can be compared directly with these.
     */
    public static final class Type {
        private Type() {
        }

        //好友请求
        public static final String FRIEND_REQ = "FRIEND_REQ";
        public static final String FRIEND_REMOVED = "FRIEND_REMOVED";
        //有新的好友加入
        public static final String FRIEND_NEW = "FRIEND_NEW";
        //好友状态发生更新
        public static final String FRIEND_UPDATED = "FRIEND_UPDATED";
        //好友请求被回复了，不论是接受还是拒绝
        public static final String FRIEND_REQ_FINISHED = "FRIEND_REQ_FINISHED";
        public static final String NEMO_REQ = "NEMO_REQ";
        //你的nemo共享请求被回复了，不论是接受还是拒绝
        public static final String NEMO_REQ_FINISHED = "NEMO_REQ_FINISHED";
        public static final String DEVICE_PRESENCE = "DEVICE_PRESENCE";
        public static final String DEVICE_REMOVED = "DEVICE_REMOVED";
        public static final String DEVICE_ADDED = "DEVICE_ADDED";
        //nemo的信息（设备信息）发生更新
        public static final String NEMO_CHANGED = "NEMO_CHANGED";
        //nemo 的视频点播开始产生元数据（初始化元数据）
        public static final String METADATA_READY = "METADATA_READY";
        //nemo 的视频点播产生MP4文件
        public static final String MP4_FILE_READY = "MP4_FILE_READY";
        public static final String VOD_STORAGE_SPACE = "VOD_STORAGE_SPACE";
        public static final String VOD_METADATA_REMOVED = "VOD_METADATA_REMOVED";
        //nemo 有新的VOD产生
        public static final String VOD_NEW = "VOD_NEW";
        public static final String AUTHORITY_RULES_CHANGE = "AUTHORITY_RULES_CHANGE";
        //你离开了某个社区
        public static final String YOU_EXIT_A_CIRCLE = "YOU_EXIT_A_CIRCLE";
        //你进入了某个社区
        public static final String YOU_ENTER_A_CIRCLE = "YOU_ENTER_A_CIRCLE";
        //你创建的社区发生更新，如权限更新
        public static final String NEMO_CIRCLE_CHANGE = "NEMO_CIRCLE_CHANGE";

        public static final String ADD_RECORD_TO_ALBUM = "ADD_RECORD_TO_ALBUM";
        public static final String DELETE_RECORD_FROM_ALBUM = "DELETE_RECORD_FROM_ALBUM";
        public static final String ADD_FAVORITE_VOD = "ADD_FAVORITE_VOD";
        public static final String REMOVE_FAVORITE_VOD = "REMOVE_FAVORITE_VOD";

    }

    /**
     * Tells whether the notification concerns a user or a Nemo.
     */
    public enum NotificationType {
        UserNotification,
        NemoNotification
    }

    @Override
    public int describeContents() {
        // Zero because the parcelled form holds no file descriptors, only serialized bytes.
        return 0;
    }

    /**
     * Writes the entire object as a single Serializable, so flags are ignored and the Parcel stays
     * in step with createFromParcel, which reads exactly one value back; a field whose type is not
     * serializable makes this write fail.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild Notification
     * objects from a Parcel.
     */
    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {

        @Override
        public Notification createFromParcel(Parcel source) {
            // The cast is valid only because writeToParcel wrote this class itself; a Parcel
            // holding something else would throw a ClassCastException here.
            return (Notification) source.readSerializable();
        }

        @Override
        public Notification[] newArray(int size) {
            // Required by the Creator contract; every slot in the returned array starts out null.
            return new Notification[size];
        }
    };

    @Override
    public String toString() {
        // Lists only a subset of the fields: id, notificationType, requesteeId, the requester user
        // id and all of the display fields declared after it are left out.
        return Notification.class.getSimpleName() + " [msgId=" + msgId + ", title=" + title
                + ", content=" + content + ", picture=" + picture + ", timestamp=" + timestamp
                + ", displayActionButton=" + displayActionButton + ", actionText=" + actionText
                + ", type=" + type + ", readStatus=" + readStatus + ", needSysNotify="
                + needSysNotify + ", requestType=" + requestType + ", requesterId=" + requesterId
                + ", requesteeNemoId=" + requesteeNemoId + ", requesteeNemoCircleName="
                + requesteeNemoCircleName + ", requesterNemoCircleName="
                + requesterNemoCircleName + ", requesterphone=" + requesterphone
                + ", isPrivacy=" + isPrivacy + ", requesterNemoNumber=" + requesterNemoNumber
                + ", requesteeNemoNumber=" + requesteeNemoNumber + "]";
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isPrivacy() {
        return isPrivacy;
    }

    public void setPrivacy(boolean isPrivacy) {
        this.isPrivacy = isPrivacy;
    }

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

    public boolean isNeedSysNotify() {
        return needSysNotify;
    }

    public void setNeedSysNotify(boolean needSysNotify) {
        this.needSysNotify = needSysNotify;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public long getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(long requesterId) {
        this.requesterId = requesterId;
    }

    public long getRequesteeNemoId() {
        return requesteeNemoId;
    }

    public void setRequesteeNemoId(long requesteeNemoId) {
        this.requesteeNemoId = requesteeNemoId;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public String getRequesterNemoCircleName() {
        return requesterNemoCircleName;
    }

    public void setRequesterNemoCircleName(String requesterNemoCircleName) {
        this.requesterNemoCircleName = requesterNemoCircleName;
    }

    public String getRequesteeNemoCircleName() {
        return requesteeNemoCircleName;
    }

    public void setRequesteeNemoCircleName(String requesteeNemoCircleName) {
        this.requesteeNemoCircleName = requesteeNemoCircleName;
    }

    public String getRequesterphone() {
        return requesterphone;
    }

    public void setRequesterphone(String requesterphone) {
        this.requesterphone = requesterphone;
    }

    public String getRequesterNemoNumber() {
        return requesterNemoNumber;
    }

    public void setRequesterNemoNumber(String requesterNemoNumber) {
        this.requesterNemoNumber = requesterNemoNumber;
    }

    public String getRequesteeNemoNumber() {
        return requesteeNemoNumber;
    }

    public void setRequesteeNemoNumber(String requesteeNemoNumber) {
        this.requesteeNemoNumber = requesteeNemoNumber;
    }

    public long getRequesterNemoId() {
        return requesterNemoId;
    }

    public void setRequesterNemoId(long requesterNemoId) {
        this.requesterNemoId = requesterNemoId;
    }

    public long getRequesteeId() {
        return requesteeId;
    }

    public void setRequesteeId(long requesteeId) {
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

    public long getRequesterUserId() {
        return requesterUserId;
    }

    public void setRequesterUserId(long requesterUserId) {
        this.requesterUserId = requesterUserId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getUrl() {
        return url;
    }

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public String getmDeviceType() {
        return mDeviceType;
    }

    public String getPhotoes() {
        return photoes;
    }

    public String getProductPicture() {
        return productPicture;
    }

    public String getProductName() {
        return productName;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public long getMissTime() {
        return missTime;
    }

    public int getCallTimes() {
        return callTimes;
    }

    public String getRequesteeUserDisplayName() {
        return requesteeUserDisplayName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it (for example
     * setOnClickEvent on a button) show up in this notification.
     */
    public ArrayList<ChatBoxButton> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<ChatBoxButton> buttons) {
        this.buttons = buttons;
    }

    /**
     * Only a setter exists; the value is kept for serialization and cannot be read back through
     * this class.
     */
    public void setEventSource(int eventSource) {
        this.eventSource = eventSource;
    }
}
