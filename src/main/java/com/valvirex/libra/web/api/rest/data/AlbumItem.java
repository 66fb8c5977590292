package com.valvirex.libra.web.api.rest.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One picture of an album: its full-size url and thumbnail, both relative to the album server.
 * recordid and album link it back to the Album it belongs to.
 */
@DatabaseTable
public class AlbumItem implements Serializable {

    private static final long serialVersionUID = 2113717467393325761L;

    public static final String RECORDID_FIELD = "recordid";

    /**
     * The server's id of the picture, which is also its stored key.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private String recordid;

    @DatabaseField
    private String url;

    @DatabaseField
    private String thumbnail;

    @DatabaseField
    private long timestamp;

    @DatabaseField(foreign = true)
    private Album album;

    public long getId() {
        return id;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    @Override
    public String toString() {
        return "AlbumItem [id=" + id + ", recordid=" + recordid + ", url=" + url + ", thumbnail=" + thumbnail + "]";
    }
}
