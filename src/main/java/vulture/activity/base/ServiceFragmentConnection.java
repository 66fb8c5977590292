/*
 * Connection callback for ServiceFragment that fills its service and messenger fields. It
 * registers the messenger only when createMessenger returns one, and swallows a RemoteException,
 * then calls onServiceBound. On disconnect it clears service and calls onServiceLost.
 */
package vulture.activity.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import vulture.api.CallService;

class ServiceFragmentConnection implements ServiceConnection {
    final ServiceFragment owner;

    ServiceFragmentConnection(ServiceFragment owner) {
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
        owner.onServiceBound(owner.service);
    }

    public void onServiceDisconnected(ComponentName className) {
        owner.service = null;
        owner.onServiceLost();
    }
}
