package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Base64;
import android.utils.CryptoUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mining.app.zxing.view.MipcaCaptureView;
import com.valvirex.db.DBManager;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.SimpleNemoInfo;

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
import stub.server.StubNotification;
import stub.server.StubServer;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.business.actions.AddNemoActivity;
import vulture.activity.business.actions.AddOrScanNemoActivity;
import vulture.activity.business.actions.MultiPlusActivity;
import vulture.activity.business.actions.NemoConnectNemoByNumberFromPlusActivity;
import vulture.activity.business.actions.NemoConnectNemoFromPlusActivity;
import vulture.activity.business.actions.NemoScanBindActivity;
import vulture.activity.business.actions.WarppedSettingActivity;
import vulture.api.CallService;
import vulture.api.model.LoginParams;
import vulture.business.rest.CloudCache;
import vulture.service.ServiceBinding;
import vulture.service.VultureService;

/**
 * The device screens through the service against the stand-in server: binding a device by its
 * binding code or by scanning its code, the "+" menu, connecting another device, the circle
 * settings (rename, notification switches, removing a member, unbinding) and the watch mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    private static StubServer server;
    private static int users;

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
        phone = newPhone();
        userId = server.createUser(phone, "secret", "Devices");
        device = server.addDevice("Hall");
        controller = ServiceBinding.start();
        service = CallService.CallServiceStub.asInterface(controller.get().onBind(new Intent()));
    }

    @After
    public void stopTheService() throws Exception {
        controller.destroy();
        // Answers still on their way are dropped instead of reaching the next test's service.
        CloudCache.setListener(null);
        SharedStubServer.awaitQuiet();
        DBManager.release();
    }

    private static String newPhone() {
        return "+86-1390000" + String.format("%04d", 700 + users++);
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
        service.login(new LoginParams(phone, "secret", 1800, 4, "cpu", "SN-PHONE-1", 1));
        waitFor(() -> loggedIn.contains(200));
    }

    /** Binds the device as another phone of its user would: returns that phone's securityKey. */
    private static String bindAsOtherPhone(String phone, long userId, StubServer.DeviceInfo device) throws Exception {
        String key = StubLogin.securityKey(server, phone, "secret");
        StubLogin.bindDevice(server, userId, key, device);
        return key;
    }

    private void logInWithTheDevice() throws Exception {
        bindAsOtherPhone(phone, userId, device);
        logIn();
        waitFor(() -> service.getUserDevice(device.id) != null && service.findCircle(device.id) != null);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    private NemoCircleSettingActivity openCircleSettings() throws Exception {
        NemoCircleSettingActivity activity = open(NemoCircleSettingActivity.class,
                new Intent().putExtra(NemoCircleSettingActivity.KEY_DEVICE_ID, device.id));
        waitFor(() -> "Hall".equals(text(activity, ViewIds.nemo_circle_name)));
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static AlertDialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A finger put down on the view and lifted. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The grid cell whose name or action label shows this text. */
    static View cell(ViewGroup grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (label.equals(text(cell, ViewIds.name)) || label.equals(text(cell, ViewIds.action_name))) {
                return cell;
            }
        }
        throw new AssertionError("no cell " + label);
    }

    private static void typeAndEnter(Activity activity, int field, String text) {
        EditText input = (EditText) activity.findViewById(field);
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void deviceIsBoundByItsBindingCode() throws Exception {
        logIn();
        AddNemoActivity activity = open(AddNemoActivity.class, new Intent()
                .putExtra("m_requester_id", userId)
                .putExtra("m_request_type", Notification.NemoRequestType.USERID.getType()));
        typeAndEnter(activity, ViewIds.text_search_nemo_number, device.bindCode);

        waitFor(activity::isFinishing);
        assertEquals("intent.nemo.main.activity", shadowOf(activity).getNextStartedActivity().getAction());
        waitFor(() -> service.getUserDevice(device.id) != null);
        // The bind is confirmed once: the main screen opens once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scannedDeviceCodeBindsTheDevice() throws Exception {
        logIn();
        NemoScanBindActivity activity = open(NemoScanBindActivity.class, new Intent());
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
    public void plusMenuLeadsToBindingAndToConnectingTheOnlyCircle() throws Exception {
        logInWithTheDevice();
        MultiPlusActivity activity = open(MultiPlusActivity.class, new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.add_family_or_nemo).getVisibility());

        activity.findViewById(ViewIds.add_nemo).performClick();
        assertEquals(AddOrScanNemoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(ViewIds.nemo_connect_nemo).performClick();
        Intent connect = shadowOf(activity).getNextStartedActivity();
        assertEquals(NemoConnectNemoFromPlusActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals(device.id, connect.getLongExtra("m_circle_id", 0));
    }

    @Test
    public void numberOfAnotherDeviceOpensTheRequestToConnectIt() throws Exception {
        String otherPhone = newPhone();
        StubServer.DeviceInfo other = server.addDevice("Grandma");
        bindAsOtherPhone(otherPhone, server.createUser(otherPhone, "secret", "Other"), other);
        logInWithTheDevice();
        NemoConnectNemoByNumberFromPlusActivity activity = open(NemoConnectNemoByNumberFromPlusActivity.class,
                new Intent().putExtra("m_requester_id", device.id)
                        .putExtra("m_request_type", Notification.NemoRequestType.DEVICEID.getType())
                        .putExtra("m_circle_id", device.id)
                        .putExtra("m_code_type", "nemoid")
                        .putExtra("m_nemo_device", (Parcelable) service.getUserDevice(device.id)));
        typeAndEnter(activity, ViewIds.text_search_nemo_number, other.nemoNumber);

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(OperationDetailActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(4, request.getIntExtra("m_requestType", 0));
        SimpleNemoInfo info = request.getParcelableExtra("m_nemoInfo");
        assertEquals(other.nemoNumber, info.getNemoNumber());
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
    public void adminRemovesACircleMember() throws Exception {
        String memberPhone = newPhone();
        long member = server.createUser(memberPhone, "secret", "Cousin");
        String key = bindAsOtherPhone(phone, userId, device);
        StubLogin.call(server, "POST", "/api/rest/v3/circleofnemo/" + device.id + "/member/" + member
                + "?type=user&securityKey=" + key, "[]");
        logIn();
        waitFor(() -> service.findCircle(device.id) != null && !service.findCircle(device.id).getUsers().isEmpty());
        NemoCircleSettingActivity activity = openCircleSettings();
        ViewGroup grid = (ViewGroup) activity.findViewById(ViewIds.gridview);

        cell(grid, activity.getString(StringIds.nemo_circle_action_delete)).findViewById(ViewIds.action_picture)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cell(grid, "Cousin").findViewById(ViewIds.action_remove).performClick();

        waitFor(() -> {
            for (StubNotification n : server.notificationsSince(member, 0)) {
                if ("YOU_EXIT_A_CIRCLE".equals(n.getType())) {
                    return true;
                }
            }
            return false;
        });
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

    @Test
    public void chosenWatchModeIsShownOnTheSettings() throws Exception {
        logIn();
        AutoObserverSettingActivity modes = open(AutoObserverSettingActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        modes.findViewById(ViewIds.observer_manual).performClick();
        assertEquals(View.VISIBLE, modes.findViewById(ViewIds.observer_manual_check).getVisibility());
        assertEquals(View.INVISIBLE, modes.findViewById(ViewIds.observer_in_wifi_check).getVisibility());

        WarppedSettingActivity settings = open(WarppedSettingActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(StringIds.observer_manual), text(settings, ViewIds.auto_observer_text));
    }

    @Test
    public void connectByNumberWithoutTheCircleReadOpensNothing() throws Exception {
        logIn();
        // The device is not this user's, so the service has no circle for it.
        NemoConnectNemoFromPlusActivity activity = open(NemoConnectNemoFromPlusActivity.class,
                new Intent().putExtra("m_circle_id", device.id).putExtra("m_code_type", "nemoid"));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(ViewIds.nemo_connent_nemo_by_nemo_number).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
