/*
 * Stores one pushed notification as an ORMLite row: a local key, the server message id, display
 * text, action-button settings, read state and a set of request fields naming who asked about
 * which circle. Each *_FIELD constant holds the same text as its field name, which is the column
 * name ORMLite uses by default, so callers can build queries with them. To pass between
 * components, the object travels inside a Parcel through Java serialization, which carries every
 * non-transient field.
 */
package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class NemoNotification implements Parcelable, Serializable {
	
	private static final long serialVersionUID = 3598816184794457521L;

	/**
	 * Rebuilds the notification from the blob written by writeToParcel; the cast throws
	 * ClassCastException if the Parcel holds some other Serializable at that position.
	 */
	public static final Parcelable.Creator<NemoNotification> CREATOR = new Creator<NemoNotification>() {
		@Override
		public NemoNotification createFromParcel(Parcel source) {
            return (NemoNotification) source.readSerializable();
        }

        @Override
        public NemoNotification[] newArray(int size) {
            return new NemoNotification[size];
        }
    };
	
    /** 本地数据库ID. */
    @DatabaseField(generatedId = true)
    private long id;

	/** 消息id */
    public static final String MSGID_FIELD = "msgId";
	/**
	 * This value is kept apart from the local key, which the database fills in on insert, while
	 * msgId holds only what setMsgId stores. No unique flag is declared, so several rows may carry
	 * the same msgId.
	 */
	@DatabaseField
	private long msgId;
	
	/** 消息类型 */
	public static final String TYPE_FIELD = "type";
	@DatabaseField
	private String type;
	
	/** 消息标题 */
	public static final String TITLE_FIELD = "title";
	@DatabaseField
	private String title;
	
	/** 消息内容 */
	public static final String CONTENT_FIELD = "content";
	@DatabaseField
	private String content;
	
	/** 图片地址 */
	public static final String PICTURE_FIELD = "picture";
	@DatabaseField
	private String picture;
	
	/** 时间戳 */
	public static final String TIMESTAMP_FIELD = "timestamp";
	/**
	 * This class neither sets nor checks the timestamp, so a notification never given one is saved
	 * with 0.
	 */
	@DatabaseField
	private long timestamp;
	
	/** 是否显示操作按钮 */
	public static final String DISPLAY_ACTION_BUTTON_FIELD = "displayActionButton";
	/**
	 * A primitive column can't hold null, so a row saved without setting this flag reads back
	 * false; needSysNotify behaves the same way.
	 */
	@DatabaseField
	private boolean displayActionButton;
	
	/** 操作按钮显示内容 */
	public static final String ACTION_TEXT_FIELD = "actionText";
    @DatabaseField
	private String actionText;
	
	public static final String MESSAGE_FIELD = "message";
	@DatabaseField
	private String message;
    
	/** 是否发送系统通知栏通知 */
	public static final String NEED_SYS_NOTIFY_FIELD = "needSysNotify";
	@DatabaseField
	private boolean needSysNotify;
    
	/** 读取状态 */
	public static final String READ_STATUS_FIELD = "readStatus";
	/**
	 * New objects start at 0. ORMLite builds loaded objects with the no-arg constructor and then
	 * copies columns in, so the stored value replaces this default on load.
	 */
	@DatabaseField
	private int readStatus = 0;
	
	/** 扩展字段 */
	
	/** 申请/邀请类型 */
	public static final String REQUESTTYPE_FIELD = "requestType";
	@DatabaseField
	private String requestType;
	
	/** 申请/邀请用户id */
	public static final String REQUESTERID_FIELD = "requesterId";
	/**
	 * requesterId and requesterUserId are separate columns with separate setters, and nothing here
	 * copies one into the other.
	 */
	@DatabaseField
	private long requesterId;
	
	/** 被申请/被邀请Nemo id */
	public static final String REQUESTEENEMOID_FIELD = "requesteeNemoId";
	@DatabaseField
	private long requesteeNemoId;
	
	/** 被申请/被邀请Nemo圈子名称 */
	public static final String REQUESTEENEMOCIRCLENAME_FIELD = "requesteeNemoCircleName";
	@DatabaseField
	private String requesteeNemoCircleName;
	
	/** 申请方圈子名称 */
	public static final String REQUESTERNEMOCIRCLENAME_FIELD = "requesterNemoCircleName";
	@DatabaseField
	private String requesterNemoCircleName;
	
	/** 申请方电话 */
	public static final String REQESTERPHONE_FIELD = "requesterphone";
	@DatabaseField
	private String requesterphone;
	
	/** 是否私有 */
	public static final String ISPRIVACY_FIELD = "isPrivacy";
	/**
	 * Unlike the other booleans, this one defaults to true, so a notification built without
	 * calling setPrivacy is saved with isPrivacy true.
	 */
	@DatabaseField
	private boolean isPrivacy = true;
	
	/** 申请者用户id */
	public static final String REQUESTERUSERID_FIELD = "requesterUserId";
	@DatabaseField
	private long requesterUserId;	
	
	/** 申请方编号*/
	public static final String REQUESTERNEMONUMBER_FIELD = "requesterNemoNumber";
	@DatabaseField
	private String requesterNemoNumber;	
	 
    

	/**
	 * Returns 0 because the Parcel carries only a serialized object and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Because the whole object is serialized, a new field needs no change here or in CREATOR; the
	 * flags argument is ignored.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
        parcel.writeSerializable(this);
	}

	@Override
	public String toString() {
		// Leaves out the local id, message and requesterUserId, so two distinct rows can print the
		// same text.
		return NemoNotification.class.getSimpleName() + " [msgId=" + msgId + ", title="
				+ title + ", content=" + content + ", picture=" + picture
				+ ", timestamp=" + timestamp + ", displayActionButton="
				+ displayActionButton + ", actionText=" + actionText
				+ ", type=" + type + ", readStatus=" + readStatus
				+ ", needSysNotify=" + needSysNotify + ", requestType="
				+ requestType + ", requesterId=" + requesterId
				+ ", requesteeNemoId=" + requesteeNemoId
				+ ", requesteeNemoCircleName=" + requesteeNemoCircleName
				+ ", requesterNemoCircleName=" + requesterNemoCircleName
				+ ", requesterphone=" + requesterphone
				+ ", requesterNemoNumber=" + requesterNemoNumber
				+ ", isPrivacy=" + isPrivacy + "]";
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public boolean isNeedSysNotify() {
		return needSysNotify;
	}

	public void setNeedSysNotify(boolean needSysNotify) {
		this.needSysNotify = needSysNotify;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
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

	public String getRequesteeNemoCircleName() {
		return requesteeNemoCircleName;
	}

	public void setRequesteeNemoCircleName(String requesteeNemoCircleName) {
		this.requesteeNemoCircleName = requesteeNemoCircleName;
	}

	public String getRequesterNemoCircleName() {
		return requesterNemoCircleName;
	}

	public void setRequesterNemoCircleName(String requesterNemoCircleName) {
		this.requesterNemoCircleName = requesterNemoCircleName;
	}

	public String getRequesterphone() {
		return requesterphone;
	}

	public void setRequesterphone(String requesterphone) {
		this.requesterphone = requesterphone;
	}
	
	public boolean isPrivacy() {
		return isPrivacy;
	}

	/**
	 * The setter is named setPrivacy, but the field and column are isPrivacy, so queries must use
	 * ISPRIVACY_FIELD.
	 */
	public void setPrivacy(boolean isPrivacy) {
		this.isPrivacy = isPrivacy;
}

	public String getRequesterNemoNumber() {
		return requesterNemoNumber;
	}
	
	public void setRequesterNemoNumber(String requesterNemoNumber) {
		this.requesterNemoNumber = requesterNemoNumber;
	}

	/**
	 * Getter method for instance variable {@link #message}.
	 *
	 * @return instance variable message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Setter method for instance variable {@link #message}.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Getter method for instance variable {@link #id}.
	 *
	 * @return instance variable id.
	 */
	public long getId() {
		// Returns 0 until the object is created through ORMLite, which writes the generated key
		// back into this field.
		return id;
	}

	/**
	 * Setter method for instance variable {@link #id}.
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Getter method for instance variable {@link #requesterUserId}.
	 *
	 * @return instance variable requesterUserId.
	 */
	public long getRequesterUserId() {
		return requesterUserId;
	}

	/**
	 * Setter method for instance variable {@link #requesterUserId}.
	 */
	public void setRequesterUserId(long requesterUserId) {
		this.requesterUserId = requesterUserId;
	}
}
