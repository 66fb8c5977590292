package com.valvirex.libra.web.api.rest.data;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A set of pictures somebody (operator) put into a device's album (nemoid) in one go. recordid
 * is the server's name for it; hasRead is local.
 */
@DatabaseTable
public class Album implements Serializable {

    private static final long serialVersionUID = -6519433432862164377L;

    public static final String RECORDID_FIELD = "recordid";
    public static final String NEMOID_FIELD = "nemoid";

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String recordid;

    @DatabaseField
    private long nemoid;

    @DatabaseField
    private long operator;

    @DatabaseField
    private String channel;

    @DatabaseField
    private long count;

    @DatabaseField
    private long timestamp;

    @DatabaseField
    private boolean hasRead;

    /**
     * The items whose album column points at this row, loaded with the album.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<AlbumItem> items;

    public long getId() {
        return id;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public long getNemoid() {
        return nemoid;
    }

    public void setNemoid(long nemoid) {
        this.nemoid = nemoid;
    }

    public long getOperator() {
        return operator;
    }

    public void setOperator(long operator) {
        this.operator = operator;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public ForeignCollection<AlbumItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "Album [id=" + id + ", recordid=" + recordid + ", nemoid=" + nemoid + ", operator=" + operator
                + ", count=" + count + ", timestamp=" + timestamp + ", hasRead=" + hasRead + "]";
    }
}
