package com.valvirex.vulture.autotest;

import android.os.Handler;
import android.os.RemoteException;

final class AutoTestCommandRunnable implements Runnable {

    final boolean enabled;

    final Handler handler;

    AutoTestCommandRunnable(boolean enabled, Handler handler) {
        this.enabled = enabled;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            if(AutoTest.remoteService.isPushConnected()) {
                String command = AutoTest.buildCommandRequest(enabled, AutoTest.clientHelper.getRoomId());
                AutoTest.remoteService.setServerAddress(command);
            } else {
                handler.postDelayed(this, 5000);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
