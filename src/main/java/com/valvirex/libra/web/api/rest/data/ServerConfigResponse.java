/*
 * Holds the server configuration sent to the app as a set of service addresses and page links, all
 * kept as strings. ORMLite stores it as a table row keyed by id. It crosses Android component
 * boundaries as a Parcelable whose parcel carries the whole object in Java-serialized form. The
 * accessors only read and write fields, with no checks or defaults.
 */
package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * With no tableName given, ORMLite names the table after the class, so renaming the class changes
 * the table it reads and writes.
 */
@DatabaseTable
public class ServerConfigResponse implements Parcelable, Serializable {

	/**
	 * Java serialization compares this value when reading the object back from a parcel; changing
	 * it makes readSerializable fail on data written with the old value.
	 */
	private static final long serialVersionUID = 52550482602219544L;

	public static final long STATIC_ID = 1;

	/**
	 * Primary key of the row; a stored configuration is found only by this value.
	 */
	@DatabaseField(id = true)
	private long id;

	@DatabaseField
	private String serviceLine;

	@DatabaseField
	private String logServer;

	@DatabaseField
	private String appDownload;

	@DatabaseField
	private String officialSite;

	/**
	 * ORMLite takes the column name from the field, vodBrokerHost, even though the accessors are
	 * named getVodBroker and setVodBroker.
	 */
	@DatabaseField
	private String vodBrokerHost;

	@DatabaseField
	private String vodPub;

	@DatabaseField
	private String vodUpload;

	@DatabaseField
	private String imageUpload;

	@DatabaseField
	private String bbs;

	@DatabaseField
	private String shopping;

	@DatabaseField
	private String ipeiban;

	@DatabaseField
	private String accessServer;

	@DatabaseField
	private String faq;

	@DatabaseField
	private String albumServerClearPrefix;

	@DatabaseField
	private String nemoConfigPageUrl;

	@DatabaseField
	private String nemoConfigHelpPageUrl;

	@DatabaseField
	private String opennemos;

	/** The page of featured devices near the user. */
	@DatabaseField
	private String featurenemo;

	public String getFeaturenemo() {
		return featurenemo;
	}

	@DatabaseField
	private String stunserver;

	public String getOpennemos() {
		return opennemos;
	}

	public String getStunserver() {
		return stunserver;
	}

	public void setStunserver(String stunserver) {
		this.stunserver = stunserver;
	}

	public void setOpennemos(String opennemos) {
		this.opennemos = opennemos;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getServiceLine() {
		return serviceLine;
	}

	public void setServiceLine(String serviceLine) {
		this.serviceLine = serviceLine;
	}

	public String getVodBroker() {
		return vodBrokerHost;
	}

	public void setVodBroker(String vodBroker) {
		this.vodBrokerHost = vodBroker;
	}

	public String getVodPub() {
		return vodPub;
	}

	public void setVodPub(String vodPub) {
		this.vodPub = vodPub;
	}

	public String getLogServer() {
		return logServer;
	}

	public void setLogServer(String logServer) {
		this.logServer = logServer;
	}

	public String getAppDownload() {
		return appDownload;
	}

	public void setAppDownload(String appDownload) {
		this.appDownload = appDownload;
	}

	public String getOfficialSite() {
		return officialSite;
	}

	public void setOfficialSite(String officialSite) {
		this.officialSite = officialSite;
	}

	public String getBbs() {
		return bbs;
	}

	public String getImageUpload() {
		return imageUpload;
	}

	public void setBbs(String bbs) {
		this.bbs = bbs;
	}

	public String getShopping() {
		return shopping;
	}

	public void setShopping(String shopping) {
		this.shopping = shopping;
	}

	public String getIPeiban() {
		return ipeiban;
	}

	public void setIPeiban(String iPeiban) {
		this.ipeiban = iPeiban;
	}

	public String getAccessServer() {
		return accessServer;
	}

	public void setAccessServer(String accessServer) {
		this.accessServer = accessServer;
	}

	public String getVodUpload() {
		return vodUpload;
	}

	public void setVodUpload(String vodUpload) {
		this.vodUpload = vodUpload;
	}

	public String getFaq() {
		return faq;
	}

	public void setFaq(String faq) {
		this.faq = faq;
	}

	public String getNewFetaure() {
		return newFetaure;
	}

	public void setNewFetaure(String newFetaure) {
		this.newFetaure = newFetaure;
	}

	/**
	 * Declared after the accessors; ORMLite still maps it as a column because only the annotation
	 * matters, not where the field sits.
	 */
	@DatabaseField
	private String newFetaure;

	public void setImageUpload(String imageUpload) {
		this.imageUpload = imageUpload;
	}

	public String getAlbumServerClearPrefix() {
		return albumServerClearPrefix;
	}

	public void setAlbumServerClearPrefix( String albumServerClearPrefix ) {
		this.albumServerClearPrefix = albumServerClearPrefix;
	}

	public String getNemoConfigPageUrl() {
		return nemoConfigPageUrl;
	}

	public void setNemoConfigPageUrl( String nemoConfigPageUrl ) {
		this.nemoConfigPageUrl = nemoConfigPageUrl;
	}

	public String getNemoConfigHelpPageUrl() {
		return nemoConfigHelpPageUrl;
	}

	public void setNemoConfigHelpPageUrl( String nemoConfigHelpPageUrl ) {
		this.nemoConfigHelpPageUrl = nemoConfigHelpPageUrl;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes the entire object with writeSerializable, so every field must stay Serializable;
		// the current String and long fields meet this.
		out.writeSerializable(this);
	}

	/**
	 * Reads back what writeToParcel wrote and casts it, so the parcel must hold a
	 * ServerConfigResponse written that way.
	 */
	public static final Parcelable.Creator<ServerConfigResponse> CREATOR = new Parcelable.Creator<ServerConfigResponse>() {
		public ServerConfigResponse createFromParcel(Parcel in) {
			return (ServerConfigResponse) in.readSerializable();
		}

		public ServerConfigResponse[] newArray(int size) {
			return new ServerConfigResponse[size];
		}
	};

	@Override
	public String toString() {
		// Prints the service addresses only; id, opennemos, featurenemo, stunserver, newFetaure
		// and albumServerClearPrefix are left out.
		return "[ServerConfigResponse] serviceLine:" + serviceLine + ", vodBroker:" + vodBrokerHost + ", vodPub:"
				+ vodPub + ", vodUpload:" + vodUpload + ", logServer:" + logServer + ", appDownload:" + appDownload
				+ ", officialSite:" + officialSite + ", bbs:" + bbs + ", faq:" + faq + ", shopping:" + shopping
				+ ", accessServer:" + accessServer + ", iPeiban:" + ipeiban + ", imageUpload:" + imageUpload
				+ ", nemoConfigPageUrl:" + nemoConfigPageUrl + ", nemoConfigHelpPageUrl:" + nemoConfigHelpPageUrl;
	}
}
