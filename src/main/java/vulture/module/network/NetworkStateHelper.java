/*
 * Builds NetworkState values from Android connectivity data. getCurrentNetworkState picks a
 * NetworkInfo, and resolveNetworkState maps its type to WIFI or MOBILE with an address. Missing
 * info or an unmatched type falls back to the UN_KNOWN "Unavailable" state. WIFI addresses come
 * from WifiManager's packed integer, and MOBILE addresses come from scanning interfaces for the
 * first routable IPv4 address.
 */
package vulture.module.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.logging.Logger;

import vulture.api.types.NetworkState;
import vulture.api.types.NetworkState.NetworkType;

public class NetworkStateHelper {

	private static final Logger logger = Logger.getLogger(NetworkStateHelper.class.getName());

	public static NetworkState getCurrentNetworkState(Context context, Intent intent) {
		final NetworkInfo netInfo;
		// With no intent, ask ConnectivityManager for the active network; otherwise use the
		// network info carried by the broadcast, or the active network when that one is not connected.
		if (intent == null) {
			netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		} else {
			NetworkInfo extraInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// When the broadcast describes a network that is not connected, the active network is
			// used instead, so losing one network while another stays up still reports the live
			// one.
			netInfo = (extraInfo != null && !extraInfo.isConnected())
					? ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()
					: extraInfo;
		}
		if (netInfo == null) {
			return unavailableState();
		}
		return resolveNetworkState(context, netInfo);
	}

	private static NetworkState resolveNetworkState(Context context, NetworkInfo networkInfo) {
		NetworkState resolveState = null;
		switch (networkInfo.getType()) {
		case ConnectivityManager.TYPE_WIFI:
		// WiMAX is reported as WIFI and Ethernet below as MOBILE; any other type leaves
		// resolveState null.
		case ConnectivityManager.TYPE_WIMAX:
			String localAddr = getWifiIpAddress(context);
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// getSSID usually wraps the name in double quotes, which stripQuotes removes.
			String ssid = wifiInfo != null ? stripQuotes(wifiInfo.getSSID()) : "";
			resolveState = new NetworkState(NetworkType.WIFI, localAddr, ssid);
			break;
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_ETHERNET:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
			localAddr = NetworkStateHelper.getLocalIpAddress();
			resolveState = new NetworkState(NetworkType.MOBILE, localAddr, "");
			break;
		}

		if (resolveState == null) {
			resolveState = unavailableState();
		}
		logger.info("get network state=" + resolveState);
		return resolveState;
	}

	public static NetworkState unavailableState() {
		return new NetworkState(NetworkType.UN_KNOWN, "Unavailable", "");
	}

	// ======MOBILE的ip=====
	/**
	 * 获取本机ip
	 */
	public static String getLocalIpAddress() {
		logger.info("Begin to get local host adderess.");
		Enumeration<NetworkInterface> nilist = null;
		try {
			nilist = NetworkInterface.getNetworkInterfaces();
		} catch (Exception ex) {
			logger.severe("IP ADDRESS ERROR:" + ex.toString());
		}
		if (nilist != null) {
			// Returns the first IPv4 address of the first interface that is up, skipping loopback,
			// link-local and wildcard addresses, in enumeration order. An empty string means
			// nothing matched or the interface listing failed.
			while (nilist.hasMoreElements()) {
				NetworkInterface ni = nilist.nextElement();
				try {
					if (!ni.isUp()) {
						continue;
					}
				} catch (SocketException e1) {
					// If isUp throws, the interface is not skipped and its addresses are still
					// checked.
					e1.printStackTrace();
				}
				Enumeration<InetAddress> ialist = ni.getInetAddresses();
				while (ialist.hasMoreElements()) {
					InetAddress ia = ialist.nextElement();
					if (ia instanceof Inet4Address && !isNonRoutableAddress(ia)) {
						return ia.getHostAddress();
					}
				}
			}
		}
		return "";
	}

	public static boolean isNonRoutableAddress(InetAddress addr) {
		// 127.0.0.1 169.254.30.22 0.0.0.0
		if (addr.isLoopbackAddress() || addr.isLinkLocalAddress() || addr.isAnyLocalAddress()) {
			return true;
		}
		return false;
	}

	// ============WIFI的ip======
	/**
	 * 获取WIFI的ip
	 */
	public static String getWifiIpAddress(Context context) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiMgr != null) {
			int ip = wifiMgr.getConnectionInfo().getIpAddress();
			return intToIpString(ip);
		}
		return "";
	}

	private static String intToIpString(int i) {
		// The address is packed low byte first, so the lowest byte becomes the first octet:
		// 0x0100A8C0 gives 192.168.0.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}

	// ====SSID====
	public static String stripQuotes(String SSID) {
		if (SSID == null) {
			return null;
		}
		int sz = SSID.length();
		// Removes only one enclosing pair of quotes; a single quote character or an unquoted name
		// is returned unchanged.
		if (sz > 1 && SSID.charAt(0) == '"' && SSID.charAt(sz - 1) == '"') {
			SSID = SSID.substring(1, sz - 1);
		}
		return SSID;
	}
}
