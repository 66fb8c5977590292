/*
 * Binds any Context to the remote service on demand, for code that is neither an activity nor a
 * fragment. Callers must call bindToService and later unbindFromService themselves, using the same
 * context. HelperServiceConnection fills the service and messenger fields and calls
 * onServiceReady. Subclasses override that hook along with createMessenger and
 * onServiceDisconnected.
 */
package com.valvirex.vulture.activity.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Messenger;
import android.os.RemoteException;

import api.ServiceInterface;
import api.intent.IntentActions;

public class ServiceHelper {

    ServiceInterface service = null;
    Messenger messenger = null;
    private Context context = null;
    private ServiceConnection serviceConnection = new HelperServiceConnection(this);

    public ServiceHelper(final Context context){
        this.context = context;
    }

    public ServiceInterface getService() {
        // Returns null until the connection arrives and again after a disconnection. Unbinding
        // alone does not clear it.
        return service;
    }

    public void bindToService() {
        final Intent serviceIntent = new Intent(IntentActions.Service.getNemoService(context));
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindFromService() {
        // The messenger is nulled so a second unregister is not attempted, and unbindService still
        // runs on every call.
        if (service != null && messenger != null) {
            try {
                service.unregisterMessenger(messenger);
            } catch (final RemoteException e) {}
            messenger = null;
        }
        context.unbindService(serviceConnection);
    }

    /**
     * Override this to get callback when the helper is bound to the remote
     * service.
     * 
     * @param aidlService
     *            The interface of the remotely bound service.
     */
    protected void onServiceReady(final ServiceInterface aidlService) {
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
