// Stand-in for the Baidu location SDK (com.baidu.location): the options of a LocationClient. The
// true/false options keep the SDK's ProGuard names that the app calls (a(boolean) to j(boolean)),
// as which option each one is cannot be told from the app. The stand-in keeps them; the fix it
// takes is the same for all.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coordinateType;
    int scanSpan;
    final boolean[] flags = new boolean[10];

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setCoorType(String coordinateType) {
        this.coordinateType = coordinateType;
    }

    /** 0 takes one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void a(boolean on) {
        flags[0] = on;
    }

    public void b(boolean on) {
        flags[1] = on;
    }

    public void c(boolean on) {
        flags[2] = on;
    }

    public void e(boolean on) {
        flags[4] = on;
    }

    public void f(boolean on) {
        flags[5] = on;
    }

    public void h(boolean on) {
        flags[7] = on;
    }

    public void i(boolean on) {
        flags[8] = on;
    }

    public void j(boolean on) {
        flags[9] = on;
    }
}
