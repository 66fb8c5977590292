/*
 * Task that reports the activity's pushFullUrl to the bound service as an event, and does nothing
 * when either the service or the URL is null.
 */
package com.valvirex.vulture.activity;

import android.log.LogWriter;
import android.os.RemoteException;

class PushFullUrlRunnable implements Runnable {
    final MainActivity mainActivity;

    PushFullUrlRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        if (mainActivity.getAIDLService() != null && mainActivity.pushFullUrl != null) {
            try {
                mainActivity.getAIDLService().reportEvent(mainActivity.pushFullUrl);
            } catch (RemoteException e) {
                LogWriter.error("service getPushfullUrl error", e);
            }
        }
    }
}
