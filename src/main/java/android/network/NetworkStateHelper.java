/*
 * Builds a NetworkState from Android connectivity information. getNetworkState picks a
 * NetworkInfo, either from the active network or from a connectivity broadcast, and
 * getStateFromInfo maps its type to WIFI, MOBILE or ETHERNET with an address and a signal level.
 * Wi-Fi address and signal come from WifiManager, while mobile and Ethernet use the first routable
 * IPv4 address found across the network interfaces. A missing or unrecognised network yields the
 * UN_KNOWN state reporting "Unavailable".
 */
package android.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.logging.Logger;

import vulture.api.types.NetworkState;
import vulture.api.types.NetworkState.NetworkType;

public class NetworkStateHelper {

    private static final Logger    logger = Logger.getLogger(NetworkStateHelper.class.getSimpleName());

    /**
     * A null intent reads the currently active network. Otherwise the network info carried in the
     * connectivity broadcast is used, or the active network when that one is not connected.
     */
    public static NetworkState getNetworkState(Context context, Intent intent) {
        NetworkInfo netInfo = null;
        if (null == intent) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = connMgr.getActiveNetworkInfo();
        }
        else {
            netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (netInfo != null && !netInfo.isConnected()) {
                netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            }
        }
        
        if (null == netInfo) {
            return unavailableState();
        }

        return getStateFromInfo(context, netInfo);
    }

    private static NetworkState getStateFromInfo(Context context, NetworkInfo netInfo) {
        NetworkState state = null;
        switch (netInfo.getType()) {
        case ConnectivityManager.TYPE_WIFI:
        // WiMAX is reported as Wi-Fi, so its address and signal also come from WifiManager.
        case ConnectivityManager.TYPE_WIMAX:
            state = new NetworkState(NetworkType.WIFI, "", getWifiIpAddress(context), getWifiSignalLevel(context));
            break;
        case ConnectivityManager.TYPE_MOBILE:
        case ConnectivityManager.TYPE_MOBILE_DUN:
        case ConnectivityManager.TYPE_MOBILE_HIPRI:
        case ConnectivityManager.TYPE_MOBILE_SUPL:
            // Mobile and Ethernet have no signal reading here and report level 4, the top of the 0
            // to 4 scale used for Wi-Fi.
            state = new NetworkState(NetworkType.MOBILE, "", getLocalAddress(), 4);
            break;
        case ConnectivityManager.TYPE_ETHERNET:
            state = new NetworkState(NetworkType.ETHERNET, "", getLocalAddress(), 4);
            break;
        default:
            break;
        }

        if (null == state) {
            state = unavailableState();
        }
        logger.info("get network state=" + state);
        return state;
    }

    public static NetworkState unavailableState() {
        // The network name is null here, whereas connected states use an empty string.
        return new NetworkState(NetworkType.UN_KNOWN, null, "Unavailable", 0);
    }

    public static String getEthernetAddress() {
        return getAddress("eth");
    }
    
    public static String getWlanAddress() {
        return getAddress("wlan");
    }
    
    public static String getLocalAddress() {
        return getAddress(null);
    }

    /**
     * A null or empty name searches every interface; otherwise only interfaces whose name starts
     * with the prefix are searched, e.g. "wlan" matches wlan0. Returns the first routable IPv4
     * address in enumeration order, or "Unavailable".
     */
    private static String getAddress(String ifaceName) {
        Enumeration<NetworkInterface> interfaces = null;
        // A failure to list interfaces is treated like having none and yields "Unavailable".
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        }
        catch (Exception e) {
            // ignore
        }

        if (null == interfaces)
            return "Unavailable";

        while (interfaces.hasMoreElements()) {
            NetworkInterface iface = interfaces.nextElement();
            if (ifaceName != null && ifaceName.length() > 0) {
                if (!iface.getName().startsWith(ifaceName))
                    continue;
            }
            Enumeration<InetAddress> addresses = iface.getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress address = addresses.nextElement();
                if (address instanceof Inet4Address && !isNonRoutable(address)) {
                    return address.getHostAddress();
                }
            }
        }
        return "Unavailable";
    }

    private static boolean isNonRoutable(InetAddress address) {
        return (address.isLoopbackAddress() 
              || address.isLinkLocalAddress()
              || address.isAnyLocalAddress());
    }

    public static String getWifiIpAddress(Context context) {
        final WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ipaddress = null;
        if (mgr != null) {
            ipaddress = intToIp(mgr.getConnectionInfo().getIpAddress());
        }
        // Null when WifiManager is unavailable, and the Wi-Fi state then carries null as its
        // address.
        return ipaddress;
    }

    public static int getWifiSignalLevel(Context context) {
        int ret = 0;
        final WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (mgr != null) {
            // RSSI in dBm
            int rssi = mgr.getConnectionInfo().getRssi();
            // Buckets the RSSI into five levels, 0 to 4.
            ret = WifiManager.calculateSignalLevel(rssi, 5);
        }
        return ret;
    }

    private static String intToIp(int i) {

        // Reads the lowest byte as the first octet, e.g. 0x0101A8C0 gives 192.168.1.1. The final
        // shift is arithmetic, so the mask is what keeps a high top octet positive.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
}
