/*
 * Connection callback for ServiceBoundActivity. After wrapping the binder and registering any
 * messenger, it calls onServiceAvailable rather than onServiceBound, so the activity's gate
 * decides when onServiceBound runs. On disconnect it clears service and calls onServiceLost.
 */
package vulture.activity.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import vulture.api.CallService;

class ServiceCompatActivityConnection implements ServiceConnection {
    final ServiceBoundActivity owner;

    ServiceCompatActivityConnection(ServiceBoundActivity owner) {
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
        // Passes through the gate, so onServiceBound waits until onCreate has set created.
        owner.onServiceAvailable(owner.service);
    }

    public void onServiceDisconnected(ComponentName className) {
        owner.service = null;
        owner.onServiceLost();
    }
}
