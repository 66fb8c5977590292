// Stand-in for the Baidu location SDK (com.baidu.location), which no Maven repository serves: a
// location fix. The app calls the SDK by its ProGuard names, and its classes were built against
// two builds of the SDK that name the same getters differently: d() and k() give the latitude,
// e() and l() the longitude. A failed fix has Double.MIN_VALUE for both. The stand-in resolves no
// address, so the address parts are null.
package com.baidu.location;

public class BDLocation {

    public static final int TYPE_GPS_LOCATION = 61;
    public static final int TYPE_NETWORK_LOCATION = 161;
    public static final int TYPE_SERVER_ERROR = 167;

    private String time;
    private int locType = TYPE_SERVER_ERROR;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;

    public BDLocation() {
    }

    BDLocation(String time, int locType, double latitude, double longitude, float radius) {
        this.time = time;
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    /** getTime: when the fix was taken, "yyyy-MM-dd HH:mm:ss". */
    public String c() {
        return time;
    }

    /** getLocType: how the fix was taken, or TYPE_SERVER_ERROR when none was. */
    public int m() {
        return locType;
    }

    /** getLatitude. */
    public double d() {
        return latitude;
    }

    /** getLongitude. */
    public double e() {
        return longitude;
    }

    /** getLatitude, under the other build's name. */
    public double k() {
        return latitude;
    }

    /** getLongitude, under the other build's name. */
    public double l() {
        return longitude;
    }

    /** getRadius: the accuracy in metres. */
    public float h() {
        return radius;
    }

    /** getAddrStr. */
    public String t() {
        return null;
    }

    /** getProvince. */
    public String u() {
        return null;
    }

    /** getCity. */
    public String v() {
        return null;
    }

    /** getDistrict. */
    public String w() {
        return null;
    }

    /** getStreet. */
    public String x() {
        return null;
    }

    /** getCountry. */
    public String y() {
        return null;
    }
}
