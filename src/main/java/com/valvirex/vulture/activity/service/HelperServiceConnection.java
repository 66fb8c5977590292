/*
 * Relays bind events to a ServiceHelper. It wraps the binder, registers the helper's messenger if
 * there is one, and calls onServiceReady. On disconnect it clears the service and then calls the
 * helper's hook.
 */
package com.valvirex.vulture.activity.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import api.ServiceInterface;

class HelperServiceConnection implements ServiceConnection {

    final ServiceHelper helper;

    HelperServiceConnection(final ServiceHelper activity) {
        this.helper = activity;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        this.helper.service = ServiceInterface.Stub.asInterface(service);
        this.helper.messenger = this.helper.createMessenger();
        if (null != this.helper.messenger) {
            try {
                this.helper.service.registerMessenger(this.helper.messenger);
            } catch (final RemoteException e) {
                ;
            }
        }
        // This runs even when there is no messenger or registration threw.
        this.helper.onServiceReady(this.helper.service);
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        // The field is cleared first, so the hook sees getService() return null.
        this.helper.service = null;
        this.helper.onServiceDisconnected();
    }
}
