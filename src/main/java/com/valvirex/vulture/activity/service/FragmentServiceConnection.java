/*
 * Relays bind events to a ServiceBindingFragment by filling its service and messenger fields. On
 * connect it registers the fragment's messenger when one is supplied, then calls onServiceReady
 * straight away. On disconnect it nulls the service before calling the fragment's hook.
 */
package com.valvirex.vulture.activity.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import api.ServiceInterface;

/**
 * A {@link ServiceConnection} linking into a parent
 * {@link ServiceBindingFragment}
 */
class FragmentServiceConnection implements ServiceConnection {

    final ServiceBindingFragment fragment;

    FragmentServiceConnection(final ServiceBindingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        this.fragment.service = ServiceInterface.Stub.asInterface(service);
        // The fragment's default createMessenger returns null, and in that case nothing is
        // registered.
        this.fragment.messenger = this.fragment.createMessenger();
        if (null != this.fragment.messenger) {
            try {
                this.fragment.service.registerMessenger(this.fragment.messenger);
            } catch (final RemoteException e) {
                ;
            }
        }
        // This runs whether or not registration succeeded.
        this.fragment.onServiceReady(this.fragment.service); 
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        this.fragment.service = null;
        this.fragment.onServiceDisconnected();
    }
}
