package com.valvirex.vulture.api.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The CallRecord table
 * CallRecord = CallLog
 * 通话记录
 */
@DatabaseTable
public class CallRecord implements Parcelable,Serializable {

    /**
     * Changing this value makes records serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4496082426191941095L;

    /**
     * the table field
     */
    public static final String CALLRECORD_STARTTIME = "startTime";
    /**
     * These strings must equal the field names, since ORMLite uses the field name as the column
     * name by default; that is why the dailNumber spelling is kept.
     */
    public static final String CALLRECORD_ROOM_NUMBER = "dailNumber";
    public static final String CALLRECORD_ROOM_PWD = "roompwd";

    public static final String HASREAD_FIELD = "hasRead";

    public static final int CALL_RECORD_TYPE_NEMO = 1;
    public static final int CALL_RECORD_TYPE_APP = 2;
    public static final int CALL_RECORD_TYPE_CONFERENCE = 3;

    /**
     * Codes 1 to 9 do not overlap across the app, nemo and conference groups, so one int also
     * tells which group a status belongs to.
     */
    public static final int CALL_RECORD_APP_OUTGOING_CALL = 1;  //应用拨出
    public static final int CALL_RECORD_APP_INCOMING_CALL = 2;  //应用接入
    public static final int CALL_RECORD_APP_MISS_CALL = 3;      //应用未接入

    public static final int CALL_RECORD_NEMO_OUTGOING_CALL = 4;     //nemo拨出
    public static final int CALL_RECORD_NEMO_INCOMING_CALL =5;      //nemo被呼入
    public static final int CALL_RECORD_NEMO_MISS_CALL = 6;         //nemo未接入

    public static final int CALL_RECORD_CONF_OUTGOING_CALL = 7; //会议拨出
    public static final int CALL_RECORD_CONF_INCOMING_CALL = 8; //会议呼入
    public static final int CALL_RECORD_CONF_MISS_CALL = 9;     //会议未接入



    /**
     * Required by Parcelable; the Parcel constructor reads fields in exactly the order
     * writeToParcel writes them.
     */
    public static final Creator<CallRecord> CREATOR = new Creator<CallRecord>(){

        @Override
        public CallRecord createFromParcel(Parcel source) {
            return new CallRecord(source);
        }

        @Override
        public CallRecord[] newArray(int size) {
            return new CallRecord[size];
        }
    };

    /**
     * 主键remoteUrl
     */
    @DatabaseField(id = true)
    private String remoteUrl;

    /**
     * 显示的名字
     */
    @DatabaseField
    private String displayName;

    /**
     * 拨出的号码，不是唯一值
     */
    @DatabaseField
    private String dailNumber;

    @DatabaseField
    private int callStatus;

    /**
     * startTime
     */
    @DatabaseField
    private long startTime;
    @DatabaseField
    private long endTime;

    @DatabaseField
    private int callType;

    @DatabaseField
    private String userPictureUrl;

    @DatabaseField
    private String roompwd;

    @DatabaseField
    private long deviceId;

    /**
     * A record built with the no-argument constructor starts at 0.
     */
    @DatabaseField
    private int hasRead = 0;

    /**
     * Not database fields and not parceled, so both reset to false after loading from the table or
     * unparceling.
     */
    private boolean checkstatus = false;
    private boolean incalling = false;
    /**
     * ORMLite needs a no-argument constructor to build the objects for rows it reads.
     */
    public CallRecord(){

    }

    /**
     * Parameter order must stay the same as the read order in CallRecord(Parcel).
     */
    public CallRecord(String remoteUrl, String displayName, String dailNumber, int callState, long startTime, long endTime, int callType, String userPictureUrl, String roompwd, long deviceId, int hasread){
		this.remoteUrl = remoteUrl;
		this.displayName = displayName;
		this.dailNumber = dailNumber;
		this.callStatus = callState;
		this.startTime = startTime;
		this.endTime = endTime;
		this.callType = callType;
		this.userPictureUrl = userPictureUrl;
		this.roompwd = roompwd;
		this.deviceId = deviceId;
        this.hasRead = hasread;
	}

    /**
     * Reads three strings, an int, two longs, an int, two strings, a long and an int. Reordering
     * either this or writeToParcel shifts every later field.
     */
    public CallRecord(Parcel source){
        this(source.readString(),
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readLong(),
                source.readLong(),
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readLong(),
                source.readInt());
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDailNumber() {
        return dailNumber;
    }

    public void setDailNumber(String dailNumber) {
        this.dailNumber = dailNumber;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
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

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public void setUserPictureUrl(String userPictureUrl) {
        this.userPictureUrl = userPictureUrl;
    }

    public String getRoompwd() {
        return roompwd;
    }

    public void setRoompwd(String roompwd) {
        this.roompwd = roompwd;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isCheckstatus() {
        return checkstatus;
    }

    public void setCheckstatus(boolean checkstatus) {
        this.checkstatus = checkstatus;
    }

    public boolean isIncalling() {
        return incalling;
    }

    public void setIncalling(boolean incalling) {
        this.incalling = incalling;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteUrl);
		dest.writeString(displayName);
		dest.writeString(dailNumber);
		dest.writeInt(callStatus);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeInt(callType);
		dest.writeString(userPictureUrl);
		dest.writeString(roompwd);
		dest.writeLong(deviceId);
        dest.writeInt(hasRead);
    }

    @Override
    public String toString() {
        return "CallRecord{" +
                "callStatus=" + callStatus +
                ", remoteUrl='" + remoteUrl + '\'' +
                ", dailNumber='" + dailNumber + '\'' +
                ", displayName='" + displayName + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", callType=" + callType +
                ", userPictureUrl='" + userPictureUrl + '\'' +
                ", roompwd='" + roompwd + '\'' +
                ", deviceId=" + deviceId +
                ", hasRead=" + hasRead +
                ", checkstatus=" + checkstatus +
                ", incalling=" + incalling +
                '}';
    }
}
