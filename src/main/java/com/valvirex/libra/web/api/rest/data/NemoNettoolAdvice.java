package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A network advice the server gives about one device: its id, kind and when it arrived.
 */
public class NemoNettoolAdvice implements Parcelable {

    private long id;
    private long nemoId;
    private int adviceType;
    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNemoId() {
        return nemoId;
    }

    public void setNemoId(long nemoId) {
        this.nemoId = nemoId;
    }

    public int getAdviceType() {
        return adviceType;
    }

    public void setAdviceType(int adviceType) {
        this.adviceType = adviceType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(nemoId);
        dest.writeInt(adviceType);
        dest.writeLong(createTime);
    }

    public static final Parcelable.Creator<NemoNettoolAdvice> CREATOR = new Parcelable.Creator<NemoNettoolAdvice>() {
        @Override
        public NemoNettoolAdvice createFromParcel(Parcel source) {
            NemoNettoolAdvice advice = new NemoNettoolAdvice();
            advice.id = source.readLong();
            advice.nemoId = source.readLong();
            advice.adviceType = source.readInt();
            advice.createTime = source.readLong();
            return advice;
        }

        @Override
        public NemoNettoolAdvice[] newArray(int size) {
            return new NemoNettoolAdvice[size];
        }
    };
}
