/*
 * Holds the facts a client reports when registering: client version number, system type, OS and
 * hardware versions, location and floor. It is a plain bean whose fields start null or 0 until
 * set. It crosses processes as a Parcelable by serializing the whole object.
 */
package vulture.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 注册时使用的版本信息<br>
 */
public class RegisterVersionInfo implements Parcelable, Serializable {

    /**
     * The reading side checks this id on deserialization, so it must match on both ends of a
     * parcel.
     */
    private static final long serialVersionUID = 8922562399709642999L;
    /**
     * 客户端的版本号<br>
     */
    private int version;
    
    /**
     * system type<br>
     */
    private String sysType;
    
    /**
     * 操作系统的版本<br>
     */
    private String osVersion;
    
    /**
     * 硬件版本<br>
     */
    private String hwVersion;
    
    /**
     * 地点<br>
     */
    private String location;
    
    /**
     * 楼层<br>
     */
    private long floor;
    
    public int getVersion() {
        return version;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSysType() {
        return sysType;
    }
    
    /**
     * 设置system type<br>
     * @param sysType
     */
    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getFloor() {
        return floor;
    }

    /**
     * Floor is a long, unlike the int version number.
     */
    public void setFloor(long floor) {
        this.floor = floor;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All six fields go into the parcel as one serialized value. CREATOR below reads it back
        // with readSerializable and casts, so the two must change together.
        dest.writeSerializable(this);
    }
    
    public static final Parcelable.Creator<RegisterVersionInfo> CREATOR = new Parcelable.Creator<RegisterVersionInfo>() {
        public RegisterVersionInfo createFromParcel(Parcel in) {
            return (RegisterVersionInfo) in.readSerializable();
        }
        
        public RegisterVersionInfo[] newArray(int size) {
            return new RegisterVersionInfo[size];
        }
    };
}
