package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.log.LogSettings;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.utils.CryptoUtils;
import android.utils.UploadLogUtil;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mining.app.zxing.view.MipcaCaptureView;
import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;

import config.AppConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubRecordings;
import stub.server.StubServer;
import vulture.activity.MainActivity;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.business.actions.AddFriendActivity;
import vulture.activity.business.actions.ScanQrCodeActivity;
import vulture.activity.login.UserGuideActivity;

/**
 * Jobs that went wrong when tried from the program's screens against the stand-in server: deleting
 * a key event, binding by a scanned code, adding a friend from the first-use guide, a device row's
 * settings, the help page and feedback from a debuggable build.
 */
@RunWith(RobolectricTestRunner.class)
public class JobFaultsTest {

    private static StubServer server;
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @After
    public void endSessions() throws Exception {
        AppSession.endAll();
    }

    private static String newPhone() {
        return "+86-1331200" + String.format("%04d", users++);
    }

    /** Binds a new device to the user as the user's other phone would. */
    private static StubServer.DeviceInfo bindDevice(String phone, long userId, String name) throws Exception {
        StubServer.DeviceInfo device = server.addDevice(name);
        StubLogin.bindDevice(server, userId, StubLogin.securityKey(server, phone, "secret"), device);
        return device;
    }

    @Test
    public void longPressDeletesThatKeyEventFromTheListAndTheStore() throws Exception {
        String phone = newPhone();
        long userId = server.createUser(phone, "secret", "Eli");
        StubServer.DeviceInfo device = bindDevice(phone, userId, "Hall");
        StubRecordings.autoRecorded(server, server.addRecording(device.id, userId, 30000));
        StubRecordings.autoRecorded(server, server.addRecording(device.id, userId, 20000));
        AppSession session = AppSession.logIn(phone, "secret");
        assertTrue(AppSession.waitFor(() -> keyEvents(session, device.id).size() == 2));
        KeyNemoEvent first = keyEvents(session, device.id).get(0);
        KeyNemoEvent second = keyEvents(session, device.id).get(1);

        // Opened from the device list on the second clip, with auto-recording off.
        KeyNemoEventActivity activity = openWithAutoRecordOff(device, second, userId);
        ListView list = (ListView) activity.findViewById(ViewIds.KeyNemoEventList);
        assertTrue(AppSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));

        // A long press on the first clip's row, then Delete.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);
        ListView menu = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);

        assertTrue(AppSession.waitFor(() -> activity.eventAdapter.getCount() == 1));
        assertEquals(second.getId(), activity.eventAdapter.getEvent(0).getId());
        assertTrue(AppSession.waitFor(() -> keyEvents(session, device.id).size() == 1));
        assertEquals(second.getId(), keyEvents(session, device.id).get(0).getId());
    }

    @Test
    public void scannedDeviceCodeBindsAndOpensTheMainScreen() throws Exception {
        String phone = newPhone();
        server.createUser(phone, "secret", "Fin");
        StubServer.DeviceInfo device = server.addDevice("Porch");
        AppSession session = AppSession.logIn(phone, "secret");
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        guide.findViewById(ViewIds.bind_nemo).performClick();
        ScanQrCodeActivity scanner = Robolectric.buildActivity(ScanQrCodeActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();

        byte[] payload = CryptoUtils.encrypt(CryptoUtils.getKey(), ("sn=" + device.sn).getBytes("UTF-8"));
        MipcaCaptureView scanView = (MipcaCaptureView) scanner.findViewById(ViewIds.scan_view);
        assertTrue(scanView.handleDecode("http://qr.example/d?obj=" + Base64.encodeToString(payload, Base64.NO_WRAP)));

        assertTrue(AppSession.waitFor(scanner::isFinishing));
        Intent main = shadowOf(scanner).getNextStartedActivity();
        assertEquals("intent.nemo.main.activity", main.getAction());
        assertEquals("intent.nemo.bind.success", main.getStringExtra(MainActivity.MAIN_DATA_KEY));
        assertTrue(AppSession.waitFor(() -> hasDevice(session, device.id)));
    }

    @Test
    public void friendIsAddedFromTheFirstUseGuide() throws Exception {
        String phone = newPhone();
        String otherPhone = newPhone();
        server.createUser(phone, "secret", "Gil");
        long other = server.createUser(otherPhone, "secret", "Hal");
        AppSession.logIn(phone, "secret");
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        guide.findViewById(ViewIds.ic_user_guide_phone).performClick();
        AddFriendActivity search = Robolectric.buildActivity(AddFriendActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        EditText number = (EditText) search.findViewById(ViewIds.text_search_phone);
        number.setText(otherPhone);
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent[] detail = new Intent[1];
        assertTrue(AppSession.waitFor(() -> (detail[0] = shadowOf(search).getNextStartedActivity()) != null));

        OperationDetailActivity operation = Robolectric.buildActivity(OperationDetailActivity.class, detail[0])
                .setup().get();
        assertTrue(AppSession.waitFor(() -> "Hal".contentEquals(
                ((TextView) operation.findViewById(ViewIds.contact_name)).getText())));
        operation.findViewById(ViewIds.operation_button).performClick();
        assertTrue(AppSession.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) verify.findViewById(ViewIds.input_dialog_text)).setText("Hi, it is Gil");
        verify.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(AppSession.waitFor(operation::isFinishing));
        String requests = AppSession.call(server, "GET", "/api/rest/v3/users/" + other + "/friendreq?securityKey="
                + StubLogin.securityKey(server, otherPhone, "secret"), null);
        assertTrue(requests, requests.contains("Hi, it is Gil"));
    }

    @Test
    public void eachDeviceRowsGearOpensThatDevicesSettings() throws Exception {
        String phone = newPhone();
        long userId = server.createUser(phone, "secret", "Ike");
        StubServer.DeviceInfo hall = bindDevice(phone, userId, "Hall");
        StubServer.DeviceInfo kitchen = bindDevice(phone, userId, "Kitchen");
        AppSession.logIn(phone, "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView devices = (ListView) main.findViewById(ViewIds.device_list);
        assertTrue(AppSession.waitFor(() -> devices.getAdapter().getCount() == 2));

        View secondRow = devices.getAdapter().getView(1, null, devices);
        String name = ((TextView) secondRow.findViewById(ViewIds.tv_user_name)).getText().toString();
        secondRow.findViewById(ViewIds.iv_circle_setting).performClick();

        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(NemoCircleSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(name.equals("Hall") ? hall.id : kitchen.id,
                settings.getLongExtra(NemoCircleSettingActivity.KEY_DEVICE_ID, 0));
    }

    @Test
    public void helpAndFeedbackOpensTheHelpPage() throws Exception {
        String phone = newPhone();
        server.createUser(phone, "secret", "Jay");
        AppSession.logIn(phone, "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(ViewIds.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(ViewIds.action_item_faq).performClick();

        Intent help = shadowOf(main).getNextStartedActivity();
        assertNotNull("the help page is not declared", main.getPackageManager().resolveActivity(help, 0));
        BBSWebPageActivity page = Robolectric.buildActivity(BBSWebPageActivity.class, help).setup().get();
        WebView web = (WebView) page.findViewById(ViewIds.bbs_webview);
        assertEquals(help.getStringExtra(BBSWebPageActivity.EXTRA_URL), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void feedbackOfADebuggableBuildUploadsTheLogs() throws Exception {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AppConfig.init(RuntimeEnvironment.getApplication());
        try {
            UploadLogUtil.ROOT_LOG_FOLDER.mkdirs();
            Files.write(new File(UploadLogUtil.ROOT_LOG_FOLDER, LogSettings.getFileName()).toPath(),
                    "a log line\n".getBytes(StandardCharsets.UTF_8));
            String phone = newPhone();
            server.createUser(phone, "secret", "Kim");
            AppSession.logIn(phone, "secret");
            DebuggingActivity debugging = Robolectric.buildActivity(DebuggingActivity.class).setup().get();
            debugging.findViewById(ViewIds.feedback_button).performClick();
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                    shadowOf(debugging).getNextStartedActivity()).setup().get();
            ((EditText) feedback.findViewById(ViewIds.FeedbackEditText)).setText("Sound drops");
            feedback.findViewById(ViewIds.send_feedback_bt).performClick();

            assertTrue(AppSession.waitFor(() -> server.logUploadComments().contains("Sound+drops")));
        } finally {
            info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
            AppConfig.init(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void aTapOnTheKeyEventListsHeaderLeavesTheListAsItIs() throws Exception {
        String phone = newPhone();
        long userId = server.createUser(phone, "secret", "Ivy");
        StubServer.DeviceInfo device = bindDevice(phone, userId, "Den");
        StubRecordings.autoRecorded(server, server.addRecording(device.id, userId, 30000));
        AppSession session = AppSession.logIn(phone, "secret");
        assertTrue(AppSession.waitFor(() -> keyEvents(session, device.id).size() == 1));
        KeyNemoEvent clip = keyEvents(session, device.id).get(0);

        KeyNemoEventActivity activity = openWithAutoRecordOff(device, clip, userId);
        ListView list = (ListView) activity.findViewById(ViewIds.KeyNemoEventList);
        assertTrue(AppSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertFalse(activity.isFinishing());
        assertEquals(1, activity.eventAdapter.getCount());
        assertEquals(clip.getId(), activity.eventAdapter.getEvent(0).getId());
    }

    /**
     * Opens the device's key events on the given clip, as the device list does, with
     * auto-recording off: the list shows the panel that says so as a header row above the clips.
     */
    private static KeyNemoEventActivity openWithAutoRecordOff(StubServer.DeviceInfo device, KeyNemoEvent clip, long userId) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), KeyNemoEventActivity.class)
                .putExtra(KeyNemoEventActivity.EXTRA_DEVICE_ID, device.id)
                .putExtra(KeyNemoEventActivity.EXTRA_FILE_ID, clip.getFileId())
                .putExtra(KeyNemoEventActivity.EXTRA_USER_ID, userId)
                .putExtra(KeyNemoEventActivity.EXTRA_AUTO_RECORD, Config.EnableAutoRecordType.OFF.getType());
        return Robolectric.buildActivity(KeyNemoEventActivity.class, open).setup().get();
    }

    private static List<KeyNemoEvent> keyEvents(AppSession session, long deviceId) {
        try {
            return session.service.getKeyEvents(deviceId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean hasDevice(AppSession session, long deviceId) {
        try {
            return session.service.getUserDevice(deviceId) != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aLogUploadTheServerRefusesKeepsTheZip() throws Exception {
        File zip = File.createTempFile("logs", ".zip");
        Files.write(zip.toPath(), "a zip".getBytes(StandardCharsets.UTF_8));
        String[] result = {"none"};
        // No session has this key, so the server answers 401 with an error body.
        new android.utils.UploadTask(null, server.baseUrl() + "/api/rest/v3/debugLogUpload?securityKey=no-such-key",
                true, answer -> result[0] = answer).execute(zip);

        assertTrue(AppSession.waitFor(() -> !"none".equals(result[0])));
        assertEquals(null, result[0]);
        assertTrue(zip.exists());
    }
}
