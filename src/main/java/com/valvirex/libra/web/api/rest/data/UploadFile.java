/*
 * Persisted record of a file upload, stored as an ORMLite table row and passed between Android
 * components as a Parcelable. Its file paths live in one comma-joined column. setUploadFiles joins
 * a list into that string and getUploadFiles splits it back, so a round trip keeps the paths only
 * when none of them contains a comma. The status column starts as the string of Status.UPLOAD, and
 * a retry counter is kept beside it.
 */
package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Arrays;

@DatabaseTable
public class UploadFile implements Parcelable,Resource {
    /**
     * Column names for queries. Each equals its field's name, which ORMLite uses as the column
     * name by default, so renaming a field means updating its constant.
     */
    public static final String STATUS_FIELD = "status";
    public static final String NEMOID_FIELD = "nemoId";
    public static final String RECORDID_FIELD = "recordid";

    /**
     * Each constant carries the lowercase string that is stored in the status column, not the enum
     * name.
     */
    public enum Status{
        UPLOAD("upload"),UPLOAD_FAIL("upload_fail"),UPLOAD_SUCCED("upload_succed");
        private String status;

        public String getStatus() {
            return status;
        }

        Status(String status) {
            this.status = status;
        }
    }

    private static final long serialVersionUID = -6574436906999657168L;
    /**
     * Primary key supplied by the caller, not generated by the database.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private long nemoId;
    @DatabaseField
    private int retryTimes;
    @DatabaseField
    private String status = Status.UPLOAD.getStatus();
    @DatabaseField
    private String recordid;
    /** File paths joined with ",". */
    @DatabaseField
    private String uploadFiles;


    @Override
    public long getId() {
        return id;
    }

    public void setId(long id){
        this.id= id;
    }

    public long getNemoId() {
        return nemoId;
    }

    public void setNemoId(long nemoId) {
        this.nemoId = nemoId;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    /**
     * Splits the stored string on commas, so "a,b" gives [a, b]. A string with no comma, including
     * an empty one, gives a one-element list holding that string.
     */
    public ArrayList<String> getUploadFiles() {
        ArrayList<String> list = new ArrayList<>();
        if(uploadFiles.contains(",")){
            String[] filePathArray = uploadFiles.split(",");
            list =  new  ArrayList<>(Arrays.asList(filePathArray));
        }else{
            list.add(uploadFiles);
        }
        return list;
    }

    public void setUploadFiles(ArrayList<String> uploadFileArrayList) {

        StringBuilder builder = new StringBuilder();
        for(String name : uploadFileArrayList){
            builder.append(name).append(",");
        }
        // Drops the trailing separator, so [a, b] builds "a,b," and stores "a,b". An empty list
        // makes this substring(0, -1), which throws StringIndexOutOfBoundsException, so callers
        // must pass at least one path.
        this.uploadFiles = builder.substring(0, builder.length() - ",".length());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object with Java serialization rather than field by field. CREATOR
        // reads it back with readSerializable.
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UploadFile> CREATOR = new Parcelable.Creator<UploadFile>() {
        @Override
        public UploadFile createFromParcel(Parcel source) {
            return (UploadFile) source.readSerializable();
        }

        @Override
        public UploadFile[] newArray(int size) {
            return new UploadFile[size];
        }
    };
}
