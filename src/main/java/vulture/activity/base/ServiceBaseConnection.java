/*
 * Connection callback for ServiceClient that fills its service and messenger fields. The binder is
 * wrapped first, so createMessenger and onServiceBound both see the service. It registers any
 * returned messenger, then calls onServiceBound; on disconnect it clears service and calls
 * onServiceLost.
 */
package vulture.activity.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import vulture.api.CallService;

class ServiceBaseConnection implements ServiceConnection {
    final ServiceClient owner;

    ServiceBaseConnection(ServiceClient owner) {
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
