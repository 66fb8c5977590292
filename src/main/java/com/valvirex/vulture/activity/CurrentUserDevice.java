/*
 * Holds one UserDevice in a static field shared across the process. Passing null clears it, and
 * the getter returns whatever was last set, which may be null.
 */
package com.valvirex.vulture.activity;

import com.valvirex.android.rest.model.UserDevice;

public class CurrentUserDevice {

    private static UserDevice userDevice;

    public static void setUserDevice(UserDevice userDevice) {
        CurrentUserDevice.userDevice = null;
        if (userDevice != null) {
            CurrentUserDevice.userDevice = userDevice;

        }
    }

    public static UserDevice getUserDevice() {
        return userDevice;
    }

}
