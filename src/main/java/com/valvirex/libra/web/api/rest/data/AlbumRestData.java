package com.valvirex.libra.web.api.rest.data;

import java.util.ArrayList;

/**
 * One album as GET album/records/{nemoId} lists it. The device id is not part of it: the caller
 * knows which device it asked for.
 */
public class AlbumRestData {

    private String recordid;

    private String channel;

    private long operator;

    private long count;

    private long timestamp;

    private ArrayList<AlbumItem> items;

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getOperator() {
        return operator;
    }

    public void setOperator(long operator) {
        this.operator = operator;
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

    public ArrayList<AlbumItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<AlbumItem> items) {
        this.items = items;
    }
}
