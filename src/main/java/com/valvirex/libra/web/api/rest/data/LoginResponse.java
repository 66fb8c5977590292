/*
 * Holds login data: a security key, the user's profile and device, a server URL, and resolution
 * and frame-rate settings. It is stored as one ORMLite row and passed between Android components
 * by Java serialization of the whole object, with its profile and device included.
 */
package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class LoginResponse implements Parcelable, Serializable {

	/**
	 * Fixed key meant for id, so a row saved under it replaces the earlier one rather than adding
	 * a second.
	 */
	public static final long STATIC_ID = 1;

	private static final long serialVersionUID = 52550482602219544L;

	@DatabaseField(id = true)
	private long id;

	@DatabaseField
	private String securityKey;

	/**
	 * When this row is created, ORMLite also creates the profile if its id still holds the default
	 * value, and reading the row reloads the profile from its own table; the device below works
	 * the same way.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private UserProfile userProfile;

	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private UserDevice userDevice;

	@DatabaseField
	private String resolution;

	@DatabaseField
	private String serverUrl;

	@DatabaseField
	private String indentity;
	
	@DatabaseField
	private String kickedOutPrompt;
	
	@DatabaseField
	private String rxResolution;
	
	/**
	 * Both frame rates are plain ints, so an unset value reads as 0.
	 */
	@DatabaseField
	private int framerate;
	
	@DatabaseField
	private int rxFramerate;
	

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}

	public UserDevice getUserDevice() {
		return userDevice;
	}

	public void setUserDevice(UserDevice userDevice) {
		this.userDevice = userDevice;
	}

	public String getSecurityKey() {
		return securityKey;
	}

	public void setSecurityKey(String securityKey) {
		this.securityKey = securityKey;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getIndentity() {
		return indentity;
	}

	public void setIndentity(String indentity) {
		this.indentity = indentity;
	}

	public String getKickedOutPrompt() {
		return kickedOutPrompt;
	}

	public void setKickedOutPrompt(String kickedOutPrompt) {
		this.kickedOutPrompt = kickedOutPrompt;
	}

	public String getRxResolution() {
		return rxResolution;
	}

	public void setRxResolution(String rxResolution) {
		this.rxResolution = rxResolution;
	}

	public int getFramerate() {
		return framerate;
	}

	public void setFramerate(int framerate) {
		this.framerate = framerate;
	}

	public int getRxFramerate() {
		return rxFramerate;
	}

	public void setRxFramerate(int rxFramerate) {
		this.rxFramerate = rxFramerate;
	}

	/**
	 * What a login answered with 200 hands to its receivers: this response itself.
	 */
	public LoginResponse toLooginInfo() {
		return this;
	}

	/**
	 * What a login answered with 302 hands to its receivers: this response, whose serverUrl
	 * names the server to log in at. Receivers tell it from a plain login by the status.
	 */
	public LoginResponse toRedirectLooginInfo() {
		return this;
	}

	/**
	 * Writes the object graph, profile and device included, as one serialized value; flags are
	 * ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	/**
	 * Reads back the serialized LoginResponse; its profile and device come back as new objects
	 * from the stream, not reloaded from the database.
	 */
	public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator<LoginResponse>() {

		@Override
		public LoginResponse createFromParcel(Parcel in) {
			return (LoginResponse) in.readSerializable();
		}

		@Override
		public LoginResponse[] newArray(int size) {
			return new LoginResponse[size];
		}
	};
}
