/*
 * Base activity that binds to the remote service during onCreate and unbinds in onDestroy. It
 * delays onServiceReady until creation has finished and a connection has arrived.
 * ActivityServiceConnection fills the service and messenger fields and calls onServiceAvailable.
 * Two volatile flags, changed under one lock, decide when the hook fires. Subclasses supply a
 * messenger and react through the empty hooks, and pause and resume are reported to StatService.
 */
package com.valvirex.vulture.activity.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.ah;

import api.ServiceInterface;
import api.intent.IntentActions;

import com.tencent.stat.StatService;

/**
 * Base activity that binds to the service and calls {@link #onServiceReady}
 * once both the activity has been created and the service is connected.
 * 
 */
public class ServiceBindingActivity extends ah {

    private volatile boolean created;
    private volatile boolean serviceReady;

    ServiceInterface service = null;
    Messenger messenger = null;
    private Object lock = new Object();
    private ServiceConnection serviceConnection = new ActivityServiceConnection(this);

    public ServiceInterface getService() {
        return service;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindToService();
        // Whichever of creation and connection comes second fires the hook. If the connection came
        // first, serviceReady is already true and onServiceReady runs here. Otherwise it runs
        // later from onServiceAvailable.
        synchronized (lock) {
            created = true;
            notifyIfReady();
        }
    }

    private void notifyIfReady() {
        // Java monitors are reentrant, so this nested lock on the same object works when the
        // caller already holds it.
        synchronized (lock) {
            if (created && serviceReady) {
                onServiceReady(getService());
            }
        }
    }

    protected void onServiceReady(ServiceInterface service) {
    }

    @Override
    protected void onDestroy() {
        unbindFromService();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    private void bindToService() {
        final Intent serviceIntent = new Intent(IntentActions.Service.getNemoService(getApplicationContext()));
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindFromService() {
        // The messenger is unregistered only when both it and the service exist, and unbindService
        // runs in every case.
        if (service != null && messenger != null) {
            try {
                service.unregisterMessenger(messenger);
            } catch (final RemoteException e) {}
            messenger = null;
        }
        unbindService(serviceConnection);
    }

    /**
     * Called when the activity is bound to the remote service; marks the
     * service as ready and notifies {@link #onServiceReady} if the activity
     * has already been created.
     * 
     * @param aidlService
     *            The interface of the remotely bound service.
     */
    protected void onServiceAvailable(final ServiceInterface aidlService) {
        synchronized (lock) {
            // serviceReady is never reset, so each later reconnection calls onServiceReady again.
            serviceReady = true;
            notifyIfReady();
        }
    }

    /**
     * Override this to get callback when the connection to the service is lost.
     */
    protected void onServiceDisconnected() {
    }

    /**
     * Override this to supply a {@link Messenger} to register with the service.
     */
    protected Messenger createMessenger() {
        return null;
    }

}
