// Stand-in for the remote-control (VNC client) library com.nemo.libvncclient, which is not
// available: this build never controls a device remotely.
package com.nemo.libvncclient;

public class RemoteControllingUtil {

    private RemoteControllingUtil() {
    }

    public static boolean isInControlling() {
        return false;
    }
}
