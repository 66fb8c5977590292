/*
 * FragmentActivity base that binds to the app's service in onCreate, unbinds in onDestroy, and
 * reports pause and resume to StatService. ServiceCompatActivityConnection stores the binder and
 * calls onServiceAvailable, which sets serviceConnected. onCreate sets created, and once both
 * flags are true onServiceBound runs with the service.
 */
package vulture.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;

import com.tencent.stat.StatService;

import vulture.api.CallService;

public class ServiceBoundActivity extends FragmentActivity {
    /**
     * Package-private so the connection can write it; null until connected and again after a
     * disconnect.
     */
    CallService service = null;
    Messenger messenger = null;
    public CallService getService() {
        return service;
    }

    private ServiceConnection serviceConnection = new ServiceCompatActivityConnection(this);
    private volatile boolean serviceConnected;
    private volatile boolean created;
    private Object lock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding starts before created is set. The lock-guarded gate fires the hook once both
        // have happened, whichever finishes last.
        connectService();
        synchronized (lock) {
            created = true;
            notifyServiceReady();
        }
    }

    private void notifyServiceReady() {
        synchronized (lock) {
            if (created && serviceConnected) {
                onServiceBound(getService());
            }
        }
    }

    protected void onServiceBound(CallService service) {
    }

    @Override
    protected void onDestroy() {
        // Unregisters the messenger before unbinding, so the service stops delivering to this
        // activity.
        disconnectService();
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

    private void connectService() {
        // setPackage limits the intent to this app; BIND_AUTO_CREATE starts the service if it is
        // not running.
        bindService(new Intent("intent.nemo.service.start").setPackage(getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void disconnectService() {
        if (service != null && messenger != null) {
            try {
                service.unregisterMessenger(messenger);
            } catch (RemoteException e) {
                // No need to do anything; service controller died before we
                // could unregister.
            }
            messenger = null;
        }
        unbindService(serviceConnection);
    }

    /**
     * Called by the connection, not a free subclass hook: an override that skips super leaves
     * onServiceBound uncalled.
     */
    protected void onServiceAvailable(CallService service) {
        synchronized (lock) {
            serviceConnected = true;
            notifyServiceReady();
        }
    }

    protected void onServiceLost() {
    }

    /**
     * The default null means no messenger is registered, and disconnectService then skips
     * unregistering.
     */
    protected Messenger createMessenger() {
        return null;
    }
}
