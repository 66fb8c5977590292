package vulture.autotest;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import vulture.api.CallService;

/**
 * The autotest's binding to the app's service: once bound, the autotest starts with the context
 * and TCP flag the receiver stored.
 */
final class AutoTestConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        AutoTest.service = CallService.CallServiceStub.asInterface(binder);
        AutoTest.start(AutoTest.context, AutoTest.service, AutoTest.enableTcp);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AutoTest.service = null;
    }
}
