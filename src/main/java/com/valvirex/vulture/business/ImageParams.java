/*
 * Immutable image descriptor holding size, file path, orientation and type. It can be passed
 * between Android components as a Parcelable and used wherever a Resource is expected.
 */
package com.valvirex.vulture.business;

import android.os.Parcel;
import android.os.Parcelable;

import rest.data.Resource;

/**
 * Class ImageParams.
 */
public class ImageParams implements Parcelable, Resource {

    public final int w;
    public final int h;
    public final String path;
    public final int orientation;
    public final String type;

    /**
     * Instantiates a new Image params.
     *
     * @param width       the width
     * @param height      the height
     * @param path        the path
     * @param orientation the orientation
     * @param type        the type
     */
    public ImageParams(int width, int height, String path, int orientation, String type) {
        this.w = width;
        this.h = height;
        this.path = path;
        this.orientation = orientation;
        this.type = type;
    }

    @Override
    public long getId() {
        // Always 0, so instances have no distinct identity as a Resource.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object with Java serialization instead of field by field; CREATOR reads
        // it back with readSerializable, so the two methods must stay paired.
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<ImageParams> CREATOR =
            new Parcelable.Creator<ImageParams>() {

                @Override
                public ImageParams createFromParcel(final Parcel source) {
                    // The cast assumes the parcel holds exactly what writeToParcel wrote.
                    return (ImageParams) source.readSerializable();
                }

                @Override
                public ImageParams[] newArray(final int size) {
                    return new ImageParams[size];
                }
            };
}
