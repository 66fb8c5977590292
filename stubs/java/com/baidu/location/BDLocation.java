// Stand-in for the Baidu location SDK (com.baidu.location), which no Maven repository serves: a
// location fix. A failed fix has Double.MIN_VALUE for the latitude and the longitude. The
// stand-in resolves no address, so the address parts are null.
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

    /** When the fix was taken, "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    /** How the fix was taken, or TYPE_SERVER_ERROR when none was. */
    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getCountry() {
        return null;
    }
}
