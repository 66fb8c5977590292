/*
 * Relays bind events to an AidlServiceActivity. On connect it stores the wrapped binder in
 * mService, fetches a messenger through getMessenger, and registers the messenger when it is
 * non-null. It then passes the service to the activity's onServiceConnected hook.
 */
package com.valvirex.vulture.activity.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import api.ServiceInterface;

/**
 * 
 * A {@link ServiceConnection} linking into a parent {@link AidlServiceActivity}.
 * 
 */
class AidlServiceConnection implements ServiceConnection {

    final AidlServiceActivity client;

    AidlServiceConnection(final AidlServiceActivity activity) {
        this.client = activity;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
    	Log.i("oscd", "oscd");
        client.mService = ServiceInterface.Stub.asInterface(service);
        client.mMessenger = client.getMessenger();
        if (client.mMessenger != null) {
            try {
                client.mService.registerMessenger(client.mMessenger);
            } catch (final RemoteException e) {
                // A failed registration is only printed, and the hook below still receives the
                // connected service.
                e.printStackTrace();
            }
        }
        client.onServiceConnected(client.mService);
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        // The field is cleared before the hook runs, so the activity sees no service while it
        // handles the loss.
        client.mService = null;
        client.onServiceDisconnected();
    }

}
