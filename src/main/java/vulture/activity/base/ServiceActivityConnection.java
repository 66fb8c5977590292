/*
 * Connection callback that writes straight into VultureBaseActivity's package-private service and
 * messenger fields. On connect it wraps the binder as a CallService and registers the owner's
 * messenger, if one is returned, before calling onServiceBound. On disconnect it clears service
 * and calls onServiceLost.
 */
package vulture.activity.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import vulture.api.CallService;

class ServiceActivityConnection implements ServiceConnection {
    final VultureBaseActivity owner;

    ServiceActivityConnection(VultureBaseActivity owner) {
        this.owner = owner;
    }

    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        owner.service = CallService.CallServiceStub.asInterface(service);
        owner.messenger = owner.createMessenger();
        if (owner.messenger != null) {
            try {
                owner.service.registerMessenger(owner.messenger);
            } catch (RemoteException e) {
            }
        }
        // Runs even if registration failed, because the RemoteException above is swallowed.
        owner.onServiceBound(owner.service);
    }

    public void onServiceDisconnected(ComponentName className) {
        owner.service = null;
        owner.onServiceLost();
    }
}
