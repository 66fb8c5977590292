/*
 * Binds a plain Context to the app's service outside any activity or fragment lifecycle, so the
 * caller decides when connectService and disconnectService run. ServiceBaseConnection fills
 * service and messenger and calls the onServiceBound and onServiceLost hooks, which subclasses
 * override.
 */
package vulture.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Messenger;
import android.os.RemoteException;

import vulture.api.CallService;

public class ServiceClient {
    CallService service = null;

    public CallService getService() {
        return service;
    }

    Messenger messenger = null;
    private Context context = null;
    private ServiceConnection serviceConnection = new ServiceBaseConnection(this);

    public ServiceClient(Context context) {
        this.context = context;
    }

    public void connectService() {
        context.bindService(new Intent("intent.nemo.service.start").setPackage(context.getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Must follow connectService, because unbindService throws IllegalArgumentException for a
     * connection that is not bound. The messenger is unregistered first only when both it and the
     * service exist.
     */
    public void disconnectService() {
        if (service != null && messenger != null) {
            try {
                service.unregisterMessenger(messenger);
            } catch (RemoteException e) {
                // No need to do anything; service controller died before we
                // could unregister.
            }
            messenger = null;
        }
        context.unbindService(serviceConnection);
    }

    protected void onServiceBound(CallService service) {
    }

    protected void onServiceLost() {
    }

    /**
     * Override to return a messenger that receives service messages; null skips registration.
     */
    protected Messenger createMessenger() {
        return null;
    }
}
