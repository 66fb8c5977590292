package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.business.NemoSettingActivity;
import com.valvirex.vulture.activity.business.actions.ChangeManagerActivity;
import com.valvirex.vulture.activity.business.actions.NemoAvatarSettingActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubServer;
import vulture.comp.CropActivity;

/**
 * The device screens of the other version, as the program now builds them: the device settings,
 * handing the device to another manager and its picture, through the app's service against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingScreensTest {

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
        return "+86-1370000" + String.format("%04d", 2100 + users++);
    }

    /** A user whose other phone bound a device; returns that phone's securityKey. */
    private static String userWithDevice(String phone, long userId, StubServer.DeviceInfo device) throws Exception {
        String key = StubLogin.securityKey(server, phone, "secret");
        StubLogin.bindDevice(server, userId, key, device);
        return key;
    }

    private static AppSession logInAndSync(String phone, StubServer.DeviceInfo device) throws Exception {
        final AppSession session = AppSession.logIn(phone, "secret");
        assertTrue(AppSession.waitFor(() -> {
            try {
                return session.service.getUserDevice(device.id) != null && session.service.findCircle(device.id) != null;
            } catch (Exception e) {
                return false;
            }
        }));
        return session;
    }

    /** Waits until the answer of a GET to the stand-in server holds the text. */
    private static boolean serverAnswers(String path, String text) {
        return AppSession.waitFor(() -> {
            try {
                return AppSession.call(server, "GET", path, null).contains(text);
            } catch (Exception e) {
                return false;
            }
        });
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Opens the device's settings with the extras a host passes, once the service has answered. */
    private static NemoSettingActivity openSettings(AppSession session, StubServer.DeviceInfo device) throws Exception {
        NemoSettingActivity screen = open(NemoSettingActivity.class, new Intent()
                .putExtra(NemoSettingActivity.KEY_DEVICE_ID, device.id)
                .putExtra(NemoSettingActivity.MNEMO_DEVICE, (Parcelable) session.service.getUserDevice(device.id)));
        assertTrue(AppSession.waitFor(() -> device.displayName.equals(((TextView) screen.findViewById(R.id.nemo_name)).getText().toString())));
        return screen;
    }

    @Test
    public void aDeviceSettingIsSaved() throws Exception {
        String phone = newPhone();
        long me = server.createUser(phone, "secret", "Ann");
        StubServer.DeviceInfo device = server.addDevice("Hall");
        String key = userWithDevice(phone, me, device);
        AppSession session = logInAndSync(phone, device);

        NemoSettingActivity screen = openSettings(session, device);
        View callNotice = screen.findViewById(R.id.nemo_setting_video_trips_me);
        long now = SystemClock.uptimeMillis();
        callNotice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        callNotice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));

        assertTrue(serverAnswers("/api/rest/v3/user/" + me + "/nemos?securityKey=" + key,
                "\"receiveCallNemoNotification\":\"false\""));
    }

    @Test
    public void theVoiceShoppingRowShowsOnTheFirstOpen() throws Exception {
        String phone = newPhone();
        long me = server.createUser(phone, "secret", "Eve");
        StubServer.DeviceInfo device = server.addDevice("Porch");
        userWithDevice(phone, me, device);
        NemoSettingActivity screen = openSettings(logInAndSync(phone, device), device);

        // The stand-in server enables voice shopping on every device.
        assertTrue(AppSession.waitFor(() -> screen.findViewById(R.id.rl_allow_shopping).isShown()));
    }

    @Test
    public void theManagerIsChanged() throws Exception {
        String phone = newPhone();
        String memberPhone = newPhone();
        long me = server.createUser(phone, "secret", "Bob");
        long member = server.createUser(memberPhone, "secret", "Cleo");
        StubServer.DeviceInfo device = server.addDevice("Kitchen");
        String key = userWithDevice(phone, me, device);
        StubLogin.call(server, "POST", "/api/rest/v3/circleofnemo/" + device.id + "/member/" + member
                + "?type=user&securityKey=" + key, "[]");
        NemoSettingActivity settings = openSettings(logInAndSync(phone, device), device);
        settings.findViewById(R.id.change_manager_layout).performClick();

        ChangeManagerActivity screen = open(ChangeManagerActivity.class, shadowOf(settings).getNextStartedActivity());
        ListView members = (ListView) screen.findViewById(R.id.members_list);
        assertTrue(AppSession.waitFor(() -> members.getChildCount() == 1));
        assertEquals("Cleo", ((TextView) members.getChildAt(0).findViewById(R.id.member_name_text)).getText().toString());
        shadowOf(members).performItemClick(0);
        AppSession.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppSession.waitFor(screen::isFinishing));
        assertEquals("intent.nemo.main.activity", shadowOf(screen).getNextStartedActivity().getAction());
        String memberKey = StubLogin.securityKey(server, memberPhone, "secret");
        assertTrue(serverAnswers("/api/rest/v3/circleofnemo/" + device.id + "?securityKey=" + memberKey,
                "\"manager\":{\"id\":" + member + ","));
    }

    @Test
    public void theFamilyRowOpensTheDevicesCircle() throws Exception {
        String phone = newPhone();
        long me = server.createUser(phone, "secret", "Eve");
        StubServer.DeviceInfo device = server.addDevice("Study");
        userWithDevice(phone, me, device);
        NemoSettingActivity settings = openSettings(logInAndSync(phone, device), device);
        settings.findViewById(R.id.item_allow_family_member).performClick();

        NemoCircleActivity circle = open(NemoCircleActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent);
        assertTrue(AppSession.waitFor(() -> "Study".equals(((TextView) circle.findViewById(R.id.nemo_circle_name)).getText().toString())));
        assertFalse(circle.isFinishing());
    }

    @Test
    public void aDevicePictureIsUploaded() throws Exception {
        String phone = newPhone();
        long me = server.createUser(phone, "secret", "Dan");
        StubServer.DeviceInfo device = server.addDevice("Garage");
        String key = userWithDevice(phone, me, device);
        AppSession session = logInAndSync(phone, device);

        NemoAvatarSettingActivity screen = open(NemoAvatarSettingActivity.class, new Intent().putExtra("key_device_id", device.id));
        screen.findViewById(R.id.action_from_local_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery hands back a picture the user chose, the crop screen squares it.
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropRequest = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropRequest).setup().get();
        crop.findViewById(R.id.crop_save_button).performClick();
        shadowOf(screen).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        assertTrue(AppSession.waitFor(screen::isFinishing));
        assertTrue(serverAnswers("/api/rest/v3/user/" + me + "/nemos?securityKey=" + key,
                "/api/rest/v3/nemo/" + device.id + "/avatar?v=1"));
        // The settings opened again show the new picture.
        NemoSettingActivity settings = openSettings(session, device);
        assertTrue(AppSession.waitFor(() -> ((ImageView) settings.findViewById(R.id.main_nemo_picture)).getDrawable() != null));
    }

    @Test
    public void theSettingsOpenedWithOnlyTheDeviceIdLoadTheCircle() throws Exception {
        String phone = newPhone();
        long me = server.createUser(phone, "secret", "Fay");
        StubServer.DeviceInfo device = server.addDevice("Attic");
        userWithDevice(phone, me, device);
        logInAndSync(phone, device);

        // A host that passes no device: the circle's load ends by making the picture tappable.
        NemoSettingActivity screen = open(NemoSettingActivity.class, new Intent()
                .putExtra(NemoSettingActivity.KEY_DEVICE_ID, device.id));
        assertTrue(AppSession.waitFor(() -> screen.findViewById(R.id.nemo_avatar).hasOnClickListeners()));
        assertEquals("Attic", ((TextView) screen.findViewById(R.id.nemo_name)).getText().toString());
        assertFalse(screen.isFinishing());
    }
}
