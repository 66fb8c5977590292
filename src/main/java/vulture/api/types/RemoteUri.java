/*
 * Holds a remote party's address as a long value plus a RenderMode, along with their text form
 * "<value>@<mode>". An instance comes either from parsing that text or from the two parts, in
 * which case generateUri builds the text. getUriValue(String) parses leniently and yields 0
 * instead of throwing. Equality and hashing cover all three fields, and Parcel transport uses Java
 * serialization of the whole object.
 */
package vulture.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import vulture.api.mode.RenderMode;

public final class RemoteUri implements Parcelable, Serializable {

    private static final long serialVersionUID = -2299030547953697247L;

    /**
     * split treats this as a regex, and "@" has no special meaning there.
     */
    public static final String SEPARATOR = "@";

    private String uri;

    private RenderMode remoteType;

    private long uriValue;

    /**
     * Expects the form "<long>@<RenderMode constant name>", for example "42@" followed by a
     * constant name. Throws if there is no "@", if the first part is not a long, if the name is
     * unknown, or if uri is null.
     */
    public RemoteUri(String uri) {
        // No limit is passed, so "5@A@B" gives three items; only "5" and "A" are read.
        String[] tmp = uri.split(SEPARATOR);
        this.uri = uri;
        this.uriValue = Long.parseLong(tmp[0]);
        this.remoteType = RenderMode.valueOf(tmp[1]);
    }

    public RemoteUri(long uriValue, RenderMode remoteType) {
        this.uriValue = uriValue;
        this.remoteType = remoteType;
        this.uri = generateUri(uriValue, remoteType);
    }

    /**
     * A dialed address that need not be a number, e.g. a conference number with its password
     * ("9001**1234"); its value reads as 0 then.
     */
    public RemoteUri(String uriValue, RenderMode remoteType) {
        this.uriValue = getUriValue(uriValue);
        this.remoteType = remoteType;
        // The raw text, not the parsed 0, goes into uri, so it stays intact even when uriValue
        // reads as 0.
        this.uri = generateUri(uriValue, remoteType);
    }

    /**
     * Parses the text before the first "@"; "123@X" gives 123, while "abc" or a null argument
     * gives 0 because every exception is caught.
     */
    public static long getUriValue(String uri) {
        long uriValue = 0;
        try {
            uriValue = Long.parseLong(uri.split(SEPARATOR)[0]);
        } catch (Exception e) {
        }

        return uriValue;
    }

    public static String generateUri(long uriValue, RenderMode remoteType) {
        return generateUri(String.valueOf(uriValue), remoteType);
    }

    /**
     * The String constructor reads the mode back with valueOf, so the round trip holds only while
     * toString returns the constant name.
     */
    public static String generateUri(String uriValue, RenderMode remoteType) {
        return uriValue.concat(SEPARATOR).concat(remoteType.toString());
    }

    public RenderMode getRemoteType() {
        return remoteType;
    }


    /**
     * Changes only this field; uri keeps the text it was built with, as does setUriValue.
     */
    public void setRemoteType(RenderMode remoteType) {
        this.remoteType = remoteType;
    }


    public long getUriValue() {
        return uriValue;
    }

    public void setUriValue(long uriValue) {
        this.uriValue = uriValue;
    }


    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "RemoteUri [uri=" + uri + ", remoteType=" + remoteType
                + ", uriValue=" + uriValue + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((remoteType == null) ? 0 : remoteType.hashCode());
        result = prime * result + ((uri == null) ? 0 : uri.hashCode());
        // Folds the 64-bit value into an int by XOR of its high and low halves.
        result = prime * result + (int) (uriValue ^ (uriValue >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RemoteUri other = (RemoteUri) obj;
        // hashCode uses the same three fields, so equal objects hash alike.
        if (remoteType != other.remoteType)
            return false;
        if (uri == null) {
            if (other.uri != null)
                return false;
        } else if (!uri.equals(other.uri))
            return false;
        if (uriValue != other.uriValue)
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // CREATOR reads the object back the same way, so every field must stay serializable.
        out.writeSerializable(this);
    }

    public static final Parcelable.Creator<RemoteUri> CREATOR = new Parcelable.Creator<RemoteUri>() {
        public RemoteUri createFromParcel(Parcel in) {
            return (RemoteUri) in.readSerializable();
        }

        public RemoteUri[] newArray(int size) {
            return new RemoteUri[size];
        }
    };
}
