/*
 * Relays bind events from the system to a ServiceBindingActivity by writing its service and
 * messenger fields and calling its hooks. On connect it wraps the binder, registers the activity's
 * messenger if it supplies one, and reports availability. On disconnect it clears the service
 * reference first.
 */
package com.valvirex.vulture.activity.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import api.ServiceInterface;

/**
 * A {@link ServiceConnection} linking into a parent
 * {@link ServiceBindingActivity}
 */
class ActivityServiceConnection implements ServiceConnection {

    final ServiceBindingActivity activity;

    ActivityServiceConnection(final ServiceBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        this.activity.service = ServiceInterface.Stub.asInterface(service);
        // When createMessenger returns null, which is the default, no registration is attempted.
        this.activity.messenger = this.activity.createMessenger();
        if (null != this.activity.messenger) {
            try {
                this.activity.service.registerMessenger(this.activity.messenger);
            } catch (final RemoteException e) {
                ;
            }
        }
        // This runs even if registration threw, so readiness never depends on the messenger.
        this.activity.onServiceAvailable(this.activity.service);
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        this.activity.service = null;
        this.activity.onServiceDisconnected();
    }
}
