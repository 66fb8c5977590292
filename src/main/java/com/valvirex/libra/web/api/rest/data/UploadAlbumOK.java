package com.valvirex.libra.web.api.rest.data;

/**
 * Answer to an album upload: the record the uploaded images were stored under.
 */
public class UploadAlbumOK {

    private String recordid;

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }
}
