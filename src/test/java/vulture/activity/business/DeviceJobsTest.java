package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Base64;
import android.utils.CryptoUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mining.app.zxing.view.MipcaCaptureView;
import com.valvirex.db.DBManager;
import com.valvirex.libra.web.api.rest.data.Notification;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubServer;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.business.actions.AddNemoActivity;
import vulture.activity.business.actions.NemoScanBindActivity;
import vulture.api.CallService;
import vulture.api.model.LoginParams;
import vulture.service.VultureService;

/**
 * The device screens through the service against the stand-in server: binding a device by its
 * binding code or by scanning its code, and, on the circle settings screen, renaming it, switching
 * its notifications and unbinding it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    private static StubServer server;
    private static int users;

    private Application app;
    private ServiceController<VultureService> controller;
    private CallService service;
    private StubServer.DeviceInfo device;
    private String phone;
    private long userId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @Before
    public void startTheService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        phone = "+86-1390000" + String.format("%04d", 700 + users++);
        userId = server.createUser(phone, "secret", "Devices");
        device = server.addDevice("Hall");
        controller = Robolectric.buildService(VultureService.class).create();
        IBinder binder = controller.get().onBind(new Intent("intent.nemo.service.start"));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VultureService.class), binder);
        service = CallService.CallServiceStub.asInterface(binder);
    }

    @After
    public void stopTheService() {
        controller.destroy();
        DBManager.release();
    }

    /** Logs in through the service, as the login screen does, and waits for its answer. */
    private void logIn() throws Exception {
        final List<Integer> loggedIn = new CopyOnWriteArrayList<Integer>();
        service.registerMessenger(new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 4080) {
                loggedIn.add(msg.arg1);
            }
            return true;
        })));
        service.setCallbackListener(new LoginParams(phone, "secret", 1800, 4, "cpu", "SN-PHONE-1", 1));
        waitFor(() -> loggedIn.contains(200));
    }

    /** Binds the device as another phone of the user would, then logs this phone in. */
    private void logInWithTheDevice() throws Exception {
        String key = StubLogin.securityKey(server, phone, "secret");
        StubLogin.call(server, "POST", "/api/rest/v3/users/" + userId + "/bindDeviceByCode?securityKey=" + key,
                "{\"bindCode\":\"" + device.bindCode + "\"}");
        logIn();
        waitFor(() -> service.getUserDevice(device.id) != null && service.findCircle(device.id) != null);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private NemoCircleSettingActivity openCircleSettings() throws Exception {
        Intent intent = new Intent(app, NemoCircleSettingActivity.class)
                .putExtra(NemoCircleSettingActivity.KEY_DEVICE_ID, device.id);
        NemoCircleSettingActivity activity = Robolectric.buildActivity(NemoCircleSettingActivity.class, intent)
                .setup().get();
        waitFor(() -> "Hall".equals(text(activity, ViewIds.nemo_circle_name)));
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A finger put down on the switch and lifted. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void deviceIsBoundByItsBindingCode() throws Exception {
        logIn();
        Intent intent = new Intent(app, AddNemoActivity.class)
                .putExtra("m_requester_id", userId)
                .putExtra("m_request_type", Notification.NemoRequestType.USERID.getType());
        AddNemoActivity activity = Robolectric.buildActivity(AddNemoActivity.class, intent).setup().get();
        EditText number = (EditText) activity.findViewById(ViewIds.text_search_nemo_number);
        number.setText(device.bindCode);
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        waitFor(activity::isFinishing);
        assertEquals("intent.nemo.main.activity", shadowOf(activity).getNextStartedActivity().getAction());
        waitFor(() -> service.getUserDevice(device.id) != null);
    }

    @Test
    public void scannedDeviceCodeBindsTheDevice() throws Exception {
        logIn();
        NemoScanBindActivity activity = Robolectric.buildActivity(NemoScanBindActivity.class).setup().get();
        byte[] payload = CryptoUtils.encrypt(CryptoUtils.getDefaultKey(), ("sn=" + device.sn).getBytes("UTF-8"));
        MipcaCaptureView scanView = (MipcaCaptureView) activity.findViewById(ViewIds.scan_view);
        assertTrue(scanView.handleDecode("http://qr.example/d?obj=" + Base64.encodeToString(payload, Base64.NO_WRAP)));

        waitFor(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals("intent.nemo.main.activity", main.getAction());
        assertEquals("intent.nemo.bind.success", main.getStringExtra("m_data"));
        waitFor(() -> service.getUserDevice(device.id) != null);
    }

    @Test
    public void deviceIsRenamed() throws Exception {
        logInWithTheDevice();
        NemoCircleSettingActivity activity = openCircleSettings();

        activity.findViewById(ViewIds.layout_nemo_name).performClick();
        AlertDialog dialog = shownDialog();
        ((EditText) dialog.findViewById(ViewIds.input_dialog_text)).setText("Kitchen");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> "Kitchen".equals(text(activity, ViewIds.nemo_circle_name)));
        waitFor(() -> "Kitchen".equals(service.getUserDevice(device.id).getDisplayName()));
    }

    @Test
    public void notificationSwitchesAreSaved() throws Exception {
        logInWithTheDevice();
        NemoCircleSettingActivity activity = openCircleSettings();

        tap(activity.findViewById(ViewIds.call_notify));
        waitFor(() -> "false".equals(service.getConfig(device.id).getReceiveCallNemoNotification()));
        tap(activity.findViewById(ViewIds.observer_notify));
        waitFor(() -> "false".equals(service.getConfig(device.id).getReceiveWatchNemoNotification()));
        assertEquals("false", service.getConfig(device.id).getReceiveCallNemoNotification());
    }

    @Test
    public void adminUnbindsTheDevice() throws Exception {
        logInWithTheDevice();
        NemoCircleSettingActivity activity = openCircleSettings();
        assertEquals(activity.getString(StringIds.unbind_device), text(activity, ViewIds.optButton));

        activity.findViewById(ViewIds.optButton_layout).performClick();
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(activity::isFinishing);
        assertEquals("intent.nemo.main.activity", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(service.getUserDevice(device.id));
    }
}
