/*
 * Describes the current network: its kind, IP address, WIFI SSID and signal level, and judges from
 * these whether it is active, weak or strong. NetworkType.fromString turns a type string into the
 * enum. The object is passed in parcels by serializing it whole.
 */
package vulture.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 网络状态<br>
 */
public class NetworkState implements Parcelable, Serializable {
    public static final String NETWORK_UNAVAILABLE = "Unavailable";
    private static final long serialVersionUID = -3601385862129475642L;
    public enum NetworkType {
        /**
         * 无网络<br>
         */
        UN_KNOWN,
        /**
         * WIFI网络<br>
         */
        WIFI,
        /**
         * 移动网络,如3G、4G<br>
         */
        MOBILE,
        /**
         * 有线网络<br>
         */
        ETHERNET;
        
        public static NetworkType fromString(String type) {
            // Null or empty gives UN_KNOWN. WIFI and MOBILE match in any letter case, and every
            // other string, whatever it says, falls through to ETHERNET.
            if (type == null || type.equals("")) {
                return UN_KNOWN;
            }
            if (type.equalsIgnoreCase("WIFI"))
                return WIFI;
            if (type.equalsIgnoreCase("MOBILE"))
                return MOBILE;
            return ETHERNET;
        }
    }

    private NetworkType mType;

    /**
     * WIFI 网络ssid<br>
     */
    private String mssid;
    /**
     * 网络的IP地址<br>
     */
    private String mIpaddr;

    /**
     * wifi的信号强度<br>
     */
    private int mSignalLevel;

    /**
     * Takes the IP before the SSID, the reverse of the four-argument constructor. The signal level
     * stays 0, so an active state built here counts as weak.
     */
    public NetworkState(NetworkType type, String ipaddr, String ssid) {
        mType = type;
        this.mIpaddr = ipaddr;
        this.mssid = ssid;
    }

    /**
     * Here the SSID comes first, then the IP.
     */
    public NetworkState(NetworkType type, String ssid, String ipaddr, int signalLevel) {
        mType = type;
        this.mssid = ssid;
        this.mIpaddr = ipaddr;
        this.mSignalLevel = signalLevel;
    }

    /**
     * @return 当前网络类型
     */
    public NetworkType getType() {
        return mType;
    }

    /**
     * @return 当前有效的网络IP地址
     */
    public String getIpAddr() {
        return mIpaddr;
    }

    /**
     * WIFI状态下的ssid
     */
    public String getSSID() {
        return mssid;
    }

    /**
     * @return wifi信号强度
     */
    public int getSignalLevel() {
        return mSignalLevel;
    }

    @Override
    public String toString() {
        // Starts with Object's class name and hash code, then lists the fields in braces.
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("{");
        sb.append("type: ").append(mType).append(",");
        sb.append(" ssid: ").append(mssid).append(",");
        sb.append(" ip: ").append(mIpaddr).append(",");
        sb.append(" signalLevel: ").append(mSignalLevel);
        sb.append("}");
        return sb.toString();
    }

    /**
     * @return 是否有网络
     */
    public boolean isActive() {
        return mType != NetworkType.UN_KNOWN;
    }

    /**
     * @return 是否弱网
     */
    public boolean isWeak() {
        // A level of 1 or below while active is weak; for example, WIFI at 1 is weak and at 2 is
        // strong. UN_KNOWN is neither weak nor strong.
        return isActive() && mSignalLevel <= 1;
    }
    
    /**
     * @return 是否强网
     */
    public boolean isStrong(){
        return isActive() && mSignalLevel > 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum type travels by name inside the serialized object.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<NetworkState> CREATOR = new Parcelable.Creator<NetworkState>() {
        public NetworkState createFromParcel(Parcel in) {
            return (NetworkState) in.readSerializable();
        }

        public NetworkState[] newArray(int size) {
            return new NetworkState[size];
        }
    };
}
