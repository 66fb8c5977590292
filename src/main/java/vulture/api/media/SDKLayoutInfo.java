package vulture.api.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.valvirex.shared.LayoutVideoState;

import vulture.api.mode.RenderMode;

/**
 * 表示一个显示区域的布局信息。<br/>
 * 
 */
public class SDKLayoutInfo implements Parcelable, Serializable {
	/**
	 * This value is fixed so serialized copies still read after compatible field changes. Changing
	 * it makes readSerializable reject data written with the old value.
	 */
	private static final long serialVersionUID = -7637604234490950454L;

	/**
	 * 参与者ID
	 */
	private int participantId;

	/**
	 * 渲染类型
	 */
	private RenderMode remoteType;

	/**
	 * 远端名字,用于字幕显示
	 */
	private String remoteName;

	/**
	 * 远端号码
	 */
	private String remoteID;

	/**
	 * 图像数据源ID <br/>
	 * 对于本地: 固定为 LocalPreviewID<br/>
	 */
	private String dataSourceID;

	/**
	 * the participant is audio mute or not
	 */
	boolean isAudioMute;

	/**
	 * the participant is video mute or not
	 */
	boolean isVideoMute;

	/**
	 * the participant is speaking or not
	 */
	boolean isActiveSpeaker;

	/**
	 * Must be Serializable like every other field, because writeToParcel serializes the whole
	 * object.
	 */
	private LayoutVideoState layoutVideoState;
	
	private String remotePicture;

	/**
	 * @return the participantId
	 */
	public int getParticipantId() {
		return participantId;
	}

	public void setParticipantId(int participantId) {
		this.participantId = participantId;
	}

	public RenderMode getRemoteType() {
		return remoteType;
	}

	public void setRemoteType(RenderMode remoteType) {
		this.remoteType = remoteType;
	}

	/**
	 * @return the remote name, maybe empty
	 */
	public String getRemoteName() {
		return remoteName;
	}

	public void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}

	public String getRemoteID() {
		return remoteID;
	}

	public void setRemoteID(String remoteID) {
		this.remoteID = remoteID;
	}

	public String getDataSourceID() {
		return dataSourceID;
	}

	public void setDataSourceID(String dataSourceID) {
		this.dataSourceID = dataSourceID;
	}

	/**
	 * @return the isAudioMute
	 */
	public boolean isAudioMute() {
		return isAudioMute;
	}

	/**
	 * @param isAudioMute
	 *            the isAudioMute to set
	 */
	public void setAudioMute(boolean isAudioMute) {
		this.isAudioMute = isAudioMute;
	}

	/**
	 * @return the isVideoMute
	 */
	public boolean isVideoMute() {
		return isVideoMute;
	}

	/**
	 * @param isVideoMute
	 *            the isVideoMute to set
	 */
	public void setVideoMute(boolean isVideoMute) {
		this.isVideoMute = isVideoMute;
	}

	/**
	 * @return the isActiveSpeaker
	 */
	public boolean isActiveSpeaker() {
		return isActiveSpeaker;
	}

	/**
	 * @param isActiveSpeaker
	 *            the isActiveSpeaker to set
	 */
	public void setActiveSpeaker(boolean isActiveSpeaker) {
		this.isActiveSpeaker = isActiveSpeaker;
	}

	/**
	 * @return the layoutVideoState
	 */
	public LayoutVideoState getLayoutVideoState() {
		return layoutVideoState;
	}

	/**
	 * @param layoutVideoState
	 *            the layoutVideoState to set
	 */
	public void setLayoutVideoState(LayoutVideoState layoutVideoState) {
		this.layoutVideoState = layoutVideoState;
	}

	/**
	 * @return the remotePicture
	 */
	public String getRemotePicture() {
		return remotePicture;
	}

	/**
	 * @param remotePicture the remotePicture to set
	 */
	public void setRemotePicture(String remotePicture) {
		this.remotePicture = remotePicture;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The whole object goes through Java serialization, not field-by-field parceling. Every
		// field type, including RenderMode and LayoutVideoState, must be Serializable or this
		// throws.
		out.writeSerializable(this);
	}

	public static final Parcelable.Creator<SDKLayoutInfo> CREATOR = new Parcelable.Creator<SDKLayoutInfo>() {
		public SDKLayoutInfo createFromParcel(Parcel in) {
			// Returns a new object rebuilt from the stream, not the instance that was written.
			return (SDKLayoutInfo) in.readSerializable();
		}

		public SDKLayoutInfo[] newArray(int size) {
			return new SDKLayoutInfo[size];
		}
	};

	@Override
	public String toString() {
		return "SDKLayoutInfo [participantId=" + participantId + ", remoteType=" + remoteType + ", remoteName="
				+ remoteName + ", remoteID=" + remoteID + ", dataSourceID=" + dataSourceID + ", isAudioMute="
				+ isAudioMute + ", isVideoMute=" + isVideoMute + ", isActiveSpeaker=" + isActiveSpeaker
				+ ", layoutVideoState=" + layoutVideoState + "]";
	}
}
