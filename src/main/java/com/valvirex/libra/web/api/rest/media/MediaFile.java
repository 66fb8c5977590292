/*
 * Describes one media item as a plain bean of getters and setters. It crosses Android component
 * boundaries by writing itself whole as one Serializable value into a Parcel, and MediaFileCreator
 * reads it back the same way. Java serialization, not field-by-field parcel writes, therefore
 * decides which state survives the trip.
 */
package com.valvirex.libra.web.api.rest.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirex.libra.web.api.rest.data.AlbumItem;
import com.j256.ormlite.dao.ForeignCollection;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaFile  implements Parcelable, Serializable {
    /**
     * Fixed so that serialized copies, including those carried in a Parcel, still read back after
     * compatible field changes; changing the value makes previously written data unreadable.
     */
    private static final long serialVersionUID = -4860744737042772562L;
    private MediaType type;

    private String name;

    private String path;

    private String url;

    private long size;

    private boolean shared;

    private long createTime;

    private int width;

    private int height;

    private long duration;

    private String coverUrl;

    private String owner;

    private long modifiedTime;
    
    private String description;
    
    /**
     * ArrayList is Serializable, so the tags can travel when the whole object is serialized.
     */
    private ArrayList<String> tags; 
    
    private long userId;
    
    /**
     * Writing the object throws NotSerializableException if this holds a collection that isn't
     * Serializable or that contains items that aren't; a null value writes without trouble.
     */
    private ForeignCollection<AlbumItem> albumItems;

    /**
     * Serialization stores these constants by name, so renaming or removing one breaks reading
     * data written earlier.
     */
    public enum MediaType {
        VODFILE, ALBUM, UPLOADFILE
    };

    public MediaType getType() {
        return type;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    
    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
    

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public ForeignCollection<AlbumItem> getAlbumItems() {
        return albumItems;
    }

    public void setAlbumItems(ForeignCollection<AlbumItem> albumItems) {
        this.albumItems = albumItems;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    /**
     * Android looks up this public static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<MediaFile> CREATOR = new MediaFileCreator();
    
    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // flags is ignored, and every field is written because none is transient, so the tags,
        // albumItems and their contents must all be serializable.
        out.writeSerializable(this);         
    }
    
}
