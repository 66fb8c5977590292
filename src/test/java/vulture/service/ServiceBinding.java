package vulture.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Robolectric does not start services for bindService: a test hands the binder in, as Android
 * would. After start(), every screen's bindService("intent.nemo.service.start") reaches a
 * created VultureService.
 */
public final class ServiceBinding {

    private ServiceBinding() {
    }

    /** Creates the service and makes it the answer to bindService; destroy it after the test. */
    public static ServiceController<VultureService> start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("intent.nemo.service.start");
        ServiceController<VultureService> service = Robolectric.buildService(VultureService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VultureService.class),
                service.get().onBind(bind));
        return service;
    }
}
