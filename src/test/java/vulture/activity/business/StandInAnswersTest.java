package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.log.LogSettings;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.utils.UploadLogUtil;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.DeviceNemoCircle;
import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.VodFile;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.server.NotificationListener;
import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubRecordings;
import stub.server.StubServer;
import vulture.activity.CircleAlbumActivity;
import vulture.activity.HomelessVodActivity;
import vulture.activity.ImageViewerActivity;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.business.actions.NemoConnectNemoByNumberFromPlusActivity;
import vulture.activity.business.actions.UserProfileActivity;
import vulture.api.types.Uris;
import vulture.call.CircleListFragment;
import vulture.log.SdkLogImpl;
import vulture.util.AlertUtil;
import vulture.util.dialog.ShareSelectDialog;

/**
 * What the stand-in server and call engine answer, seen through the app's own screens: clips play
 * from their play link with their thumbnail, album photos load, favorites saved on another phone
 * arrive whole, saved recordings of a device given up are listed outside the circles, the password
 * check, linking two devices of one owner, circle changes, each device's settings, the web pages,
 * and the engine's log upload.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInAnswersTest {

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
        return "+86-1360000" + String.format("%04d", 100 + users++);
    }

    /** Creates the account with the named devices bound to it (as its other phone would); returns the devices. */
    private static StubServer.DeviceInfo[] userWithDevices(String phone, String name, String... devices) throws Exception {
        long user = server.createUser(phone, "secret", name);
        String key = StubLogin.securityKey(server, phone, "secret");
        StubServer.DeviceInfo[] bound = new StubServer.DeviceInfo[devices.length];
        for (int i = 0; i < devices.length; i++) {
            bound[i] = server.addDevice(devices[i]);
            StubLogin.bindDevice(server, user, key, bound[i]);
        }
        return bound;
    }

    private static long userId(String phone) throws Exception {
        return server.userIdForSecurityKey(StubLogin.securityKey(server, phone, "secret"));
    }

    /** Logs in through the app's service and waits until its push socket is up. */
    private static AppSession logIn(String phone) throws Exception {
        AppSession app = AppSession.logIn(phone, "secret");
        assertTrue("no push socket", AppSession.waitFor(() -> {
            try {
                return app.service.isPushConnected() && Uris.getAlbumServerUrl() != null;
            } catch (android.os.RemoteException e) {
                return false;
            }
        }));
        // The first syncs after login are done before the test goes on.
        assertTrue(AppSession.waitFor(() -> server.quietFor(300)));
        return app;
    }

    private static void check(String what, BooleanSupplier condition) {
        assertTrue("timed out waiting for " + what, AppSession.waitFor(condition));
    }

    /** Waits until the service lists the device's key event. */
    private static void waitForKeyEvent(AppSession app, long deviceId) {
        check("the key event", () -> {
            try {
                return !app.service.getKeyEvents(deviceId).isEmpty();
            } catch (android.os.RemoteException e) {
                return false;
            }
        });
    }

    /** The width of the loaded picture, or -1 while the view shows none. */
    private static int pictureWidth(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    /** The text of the app's own toast (AlertUtil), or null before any. */
    private static String toast() {
        try {
            Field f = AlertUtil.class.getDeclaredField("toast");
            f.setAccessible(true);
            Object toast = f.get(null);
            if (toast == null) {
                return null;
            }
            Field text = toast.getClass().getDeclaredField("mTextView");
            text.setAccessible(true);
            return ((TextView) text.get(toast)).getText().toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Fetches a web page as the app's web view would; fails unless the server answers 200. */
    private static String page(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        assertTrue(url, c.getContentType().startsWith("text/html"));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void sendAsOtherPhone(String method, String path, String key, String json) throws Exception {
        AppSession.call(server, method, path + (path.contains("?") ? "&" : "?") + "securityKey=" + key, json);
    }

    @Test
    public void aKeyEventPlaysFromItsPlayLinkUnderItsThumbnail() throws Exception {
        String phone = newPhone();
        StubServer.DeviceInfo hall = userWithDevices(phone, "Kim", "Hall")[0];
        long clip = server.addRecording(hall.id, userId(phone), 30000);
        StubRecordings.autoRecorded(server, clip);
        AppSession app = logIn(phone);
        waitForKeyEvent(app, hall.id);
        KeyNemoEvent event = app.service.getKeyEvents(hall.id).get(0);
        // The host's media player plays any clip for 30 s; it notes what it is asked to open.
        final List<DataSource> opened = new CopyOnWriteArrayList<DataSource>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(30000, 0);
        });

        KeyNemoEventActivity screen = Robolectric.buildActivity(KeyNemoEventActivity.class, new Intent()
                .putExtra(KeyNemoEventActivity.EXTRA_DEVICE_ID, hall.id)
                .putExtra(KeyNemoEventActivity.EXTRA_FILE_ID, clip)).setup().get();
        // The host makes the video surface.
        SurfaceView surface = (SurfaceView) screen.findViewById(vulture.activity.R.id.videoSurfaceViewForKeyEvent);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        check("the player opens the clip's link",
                () -> opened.contains(DataSource.toDataSource(server.baseUrl() + "/vod/v3/files/" + event.getFileName())));
        ImageView thumbnail = (ImageView) screen.findViewById(vulture.activity.R.id.imageViewPlayer);
        check("the thumbnail", () -> pictureWidth(thumbnail) == 160);
    }

    @Test
    public void aKeyEventSavedOpenToCircleStaysOpenWhenShared() throws Exception {
        String phone = newPhone();
        StubServer.DeviceInfo hall = userWithDevices(phone, "Ida", "Hall")[0];
        long clip = server.addRecording(hall.id, userId(phone), 30000);
        StubRecordings.autoRecorded(server, clip);
        AppSession app = logIn(phone);
        waitForKeyEvent(app, hall.id);
        ActivityController<KeyNemoEventActivity> controller = Robolectric.buildActivity(KeyNemoEventActivity.class, new Intent()
                .putExtra(KeyNemoEventActivity.EXTRA_DEVICE_ID, hall.id)
                .putExtra(KeyNemoEventActivity.EXTRA_FILE_ID, clip)).setup();
        KeyNemoEventActivity screen = controller.get();
        // It plays; the played mark makes the screen read its list again.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        KeyNemoEvent listed = screen.eventAdapter.getEvent(0);
        SurfaceView surface = (SurfaceView) screen.findViewById(vulture.activity.R.id.videoSurfaceViewForKeyEvent);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(shadowOf(surface).getFakeSurfaceHolder());
        }
        check("the list read again", () -> screen.eventAdapter.getEvent(0) != listed);

        // The user saves it to the album, open to the circle.
        screen.findViewById(ViewIds.saveOrShareKeyeventBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ShareSelectDialog) screen.getFragmentManager().findFragmentByTag(ShareSelectDialog.FLAG))
                .getDialog().findViewById(ViewIds.button_set_favority_only).performClick();
        controller.pause().stop();
        SaveToNemoCircleAlbum save = Robolectric.buildActivity(SaveToNemoCircleAlbum.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        save.findViewById(ViewIds.select_share).performClick();
        save.findViewById(ViewIds.share_circle_button).performClick();
        check("the saved screen closes", save::isFinishing);
        check("the list shows it saved", () -> screen.eventAdapter.getEvent(0).isFavority());
        controller.restart().resume();

        // Then shares it with a friend: it stays open to the circle.
        screen.findViewById(ViewIds.saveOrShareKeyeventBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ShareSelectDialog) screen.getFragmentManager().findFragmentByTag(ShareSelectDialog.FLAG))
                .getDialog().findViewById(ViewIds.button_share_webchat_friend).performClick();
        assertTrue(AppSession.waitFor(() -> server.quietFor(300)));
        String saved = AppSession.call(server, "GET", "/api/rest/v3/favorites/" + hall.id + "?securityKey="
                + StubLogin.securityKey(server, phone, "secret"), null);
        assertTrue(saved, saved.contains("\"openToCircle\":true"));
    }

    @Test
    public void aPhotoOfTheCircleAlbumShowsInTheGridAndTheViewer() throws Exception {
        String phone = newPhone();
        StubServer.DeviceInfo hall = userWithDevices(phone, "Lea", "Hall")[0];
        AppSession app = logIn(phone);
        StubLogin.sendPicture(server, "/api/rest/v3/album/" + hall.id + "/items?securityKey="
                + StubLogin.securityKey(server, phone, "secret"), 40, 30);

        NemoCircle circle = app.service.findCircle(hall.id);
        CircleAlbumActivity album = Robolectric.buildActivity(CircleAlbumActivity.class, new Intent()
                .putExtra("vulture.fragment.CircleAlbumListProxyFragment.DATA", (Parcelable) circle)).setup().get();
        ListView list = (ListView) album.findViewById(ViewIds.listview);
        check("the album in the list", () -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        ImageView first = (ImageView) row.findViewById(ViewIds.album1);
        check("the photo in the grid", () -> pictureWidth(first) == 40);

        first.performClick();
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        ImageViewerActivity photos = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        check("the photo in the viewer", () -> {
            ImageView photo = (ImageView) photos.findViewById(ViewIds.image_view);
            return photo != null && pictureWidth(photo) == 40;
        });
    }

    @Test
    public void aRecordingSavedOnAnotherPhoneJoinsTheCircleAlbum() throws Exception {
        String adminPhone = newPhone();
        StubServer.DeviceInfo hall = userWithDevices(adminPhone, "Max", "Hall")[0];
        String admin = StubLogin.securityKey(server, adminPhone, "secret");
        String phone = newPhone();
        long member = server.createUser(phone, "secret", "Nia");
        sendAsOtherPhone("POST", "/api/rest/v3/circleofnemo/" + hall.id + "/member/" + member + "?type=user", admin, "[]");
        long clip = server.addRecording(hall.id, userId(adminPhone), 30000);
        AppSession app = logIn(phone);
        CircleAlbumActivity album = Robolectric.buildActivity(CircleAlbumActivity.class, new Intent()
                .putExtra("vulture.fragment.CircleAlbumListProxyFragment.DATA", (Parcelable) app.service.findCircle(hall.id)))
                .setup().get();
        ListView list = (ListView) album.findViewById(ViewIds.listview);
        assertEquals(1, list.getAdapter().getCount());

        // The admin saves the recording into the circle's album on his phone.
        sendAsOtherPhone("POST", "/api/rest/v3/favorites/" + hall.id, admin,
                "{\"fileId\":" + clip + ",\"displayName\":\"Evening\",\"openToCircle\":\"true\"}");
        check("the recording in the album", () -> list.getAdapter().getCount() == 2);
        // No empty row among the recordings outside circles.
        assertTrue(app.service.queryHomelessVod().isEmpty());
    }

    @Test
    public void aSavedRecordingOfADeviceGivenUpIsListedOutsideTheCircles() throws Exception {
        String phone = newPhone();
        StubServer.DeviceInfo hall = userWithDevices(phone, "Wes", "Hall")[0];
        String key = StubLogin.securityKey(server, phone, "secret");
        long clip = server.addRecording(hall.id, userId(phone), 30000);
        sendAsOtherPhone("POST", "/api/rest/v3/favorites/" + hall.id, key,
                "{\"fileId\":" + clip + ",\"displayName\":\"Porch\",\"openToCircle\":\"false\"}");
        // The user gives the device up on his other phone.
        sendAsOtherPhone("GET", "/api/rest/v3/users/" + userId(phone) + "/unbindDevice?deviceSn=" + hall.sn, key, null);
        logIn(phone);

        // The album tab's last row opens the recordings outside circles.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CircleListFragment tab = new CircleListFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        check("the album tab", () -> tab.getCircleListData() != null);
        ListView rows = (ListView) host.findViewById(vulture.activity.R.id.circle_album_list);
        rows.performItemClick(null, rows.getCount() - 1, 0);
        HomelessVodActivity homeless = Robolectric.buildActivity(HomelessVodActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = (ListView) homeless.findViewById(ViewIds.listview);
        // The list's header, then the saved recording.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Porch", ((VodFile) list.getAdapter().getItem(1)).getDisplayName());
    }

    @Test
    public void aWrongPasswordBeforeTheChangeIsSaidToBeWrong() throws Exception {
        String phone = newPhone();
        server.createUser(phone, "secret", "Ola");
        logIn(phone);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        profile.findViewById(ViewIds.layout_profile_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.input_dialog_text)).setText("not-my-password");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String wrong = profile.getString(StringIds.prompt_for_check_pwd_failed);
        check("the wrong password toast", () -> wrong.equals(toast()));
    }

    @Test
    public void aDeviceOfTheSameOwnerIsAddedToTheCircleAtOnce() throws Exception {
        String phone = newPhone();
        StubServer.DeviceInfo[] devices = userWithDevices(phone, "Pia", "Hall", "Garden");
        StubServer.DeviceInfo hall = devices[0];
        StubServer.DeviceInfo garden = devices[1];
        AppSession app = logIn(phone);
        NemoConnectNemoByNumberFromPlusActivity byNumber = Robolectric.buildActivity(NemoConnectNemoByNumberFromPlusActivity.class,
                new Intent().putExtra("m_requester_id", hall.id)
                        .putExtra("m_request_type", Notification.NemoRequestType.DEVICEID.getType())
                        .putExtra("m_circle_id", hall.id)
                        .putExtra("m_code_type", "nemoid")
                        .putExtra("m_nemo_device", (Parcelable) app.service.getUserDevice(hall.id))).setup().get();
        EditText number = (EditText) byNumber.findViewById(ViewIds.text_search_nemo_number);
        number.setText(garden.nemoNumber);
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        check("the request screen", () -> shadowOf(byNumber).peekNextStartedActivity() != null);
        OperationDetailActivity request = Robolectric.buildActivity(OperationDetailActivity.class,
                shadowOf(byNumber).getNextStartedActivity()).setup().get();

        request.findViewById(ViewIds.operation_button).performClick();
        String added = request.getString(StringIds.prompt_add_nemo_same_owner);
        check("the device added", () -> request.isFinishing() && added.equals(toast()));
        check("the garden in the hall's circle", () -> {
            try {
                for (DeviceNemoCircle nemo : app.service.findCircle(hall.id).getNemos()) {
                    if (nemo.getDevice() != null && nemo.getDevice().getId() == garden.id) {
                        return true;
                    }
                }
                return false;
            } catch (android.os.RemoteException e) {
                return false;
            }
        });
    }

    /** Whether the circle settings grid shows a member with this name. */
    private static boolean showsMember(NemoCircleSettingActivity screen, String name) {
        return members(screen, name) > 0;
    }

    /** How many cells of the circle settings grid show this name. */
    private static int members(NemoCircleSettingActivity screen, String name) {
        ViewGroup grid = (ViewGroup) screen.findViewById(ViewIds.gridview);
        int found = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = (TextView) grid.getChildAt(i).findViewById(ViewIds.name);
            if (label != null && name.equals(label.getText().toString())) {
                found++;
            }
        }
        return found;
    }

    /** Whether the app's copy of the circle lists this user. */
    private static boolean inCircle(AppSession app, long circle, long user) {
        try {
            return app.service.findCircle(circle).getUsers().stream().anyMatch(u -> u.getUser().getId() == user);
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFriendTheAdminAddsIsStoredFromTheAnswerBeforeThePushAndShownOnce() throws Exception {
        String phone = newPhone();
        StubServer.DeviceInfo hall = userWithDevices(phone, "Vic", "Hall")[0];
        long admin = userId(phone);
        String cousinPhone = newPhone();
        long cousin = server.createUser(cousinPhone, "secret", "Cousin");
        sendAsOtherPhone("POST", "/api/rest/v3/friendreq/" + cousin + "/contacts/" + admin,
                StubLogin.securityKey(server, cousinPhone, "secret"), "{}");
        sendAsOtherPhone("POST", "/api/rest/v3/friend/" + admin + "/contacts/" + cousin + "?accept=yes",
                StubLogin.securityKey(server, phone, "secret"), "{}");
        AppSession app = logIn(phone);
        NemoCircleSettingActivity settings = Robolectric.buildActivity(NemoCircleSettingActivity.class,
                new Intent().putExtra(NemoCircleSettingActivity.KEY_DEVICE_ID, hall.id)).setup().get();
        ViewGroup grid = (ViewGroup) settings.findViewById(ViewIds.gridview);

        // "Add" offers the admin's friends; the cousin's row opens the request, which adds him.
        DeviceJobsTest.cell(grid, settings.getString(StringIds.nemo_circle_action_add)).findViewById(ViewIds.action_picture)
                .performClick();
        NemoCircleSelectMemberActivity choice = Robolectric.buildActivity(NemoCircleSelectMemberActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView friends = (ListView) choice.findViewById(ViewIds.select_mem_list);
        View row = friends.getAdapter().getView(0, null, friends);
        assertEquals("Cousin", ((TextView) row.findViewById(ViewIds.select_title)).getText().toString());
        row.findViewById(ViewIds.select_radio).performClick();
        OperationDetailActivity request = Robolectric.buildActivity(OperationDetailActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        // When the circle's push goes to the admin, the app has already stored the cousin from the answer.
        List<Boolean> storedAtPush = new CopyOnWriteArrayList<Boolean>();
        NotificationListener push = (user, n) -> {
            if (user == admin && "NEMO_CIRCLE_CHANGE".equals(n.getType())) {
                storedAtPush.add(inCircle(app, hall.id, cousin));
            }
        };
        int told = app.replies.size();
        server.addNotificationListener(push);
        try {
            request.findViewById(ViewIds.operation_button).performClick();
            check("the answer (the request closes) and the push", () -> request.isFinishing() && !storedAtPush.isEmpty());
        } finally {
            server.removeNotificationListener(push);
        }
        assertEquals("[true]", storedAtPush.toString());
        check("the push handled (4103)", () -> app.replies.subList(told, app.replies.size()).stream().anyMatch(m -> m.what == 4103));
        assertEquals(1, members(settings, "Cousin"));
    }

    @Test
    public void aMemberTheAdminRemovesLeavesTheOthersGrid() throws Exception {
        String adminPhone = newPhone();
        StubServer.DeviceInfo hall = userWithDevices(adminPhone, "Quin", "Hall")[0];
        String admin = StubLogin.securityKey(server, adminPhone, "secret");
        String phone = newPhone();
        long member = server.createUser(phone, "secret", "Rae");
        long cousin = server.createUser(newPhone(), "secret", "Cousin");
        for (long user : new long[] {member, cousin}) {
            sendAsOtherPhone("POST", "/api/rest/v3/circleofnemo/" + hall.id + "/member/" + user + "?type=user", admin, "[]");
        }
        logIn(phone);
        NemoCircleSettingActivity settings = Robolectric.buildActivity(NemoCircleSettingActivity.class,
                new Intent().putExtra(NemoCircleSettingActivity.KEY_DEVICE_ID, hall.id)).setup().get();
        check("the cousin in the grid", () -> showsMember(settings, "Cousin"));

        sendAsOtherPhone("DELETE", "/api/rest/v3/circleofnemo/" + hall.id + "/member/" + cousin + "?type=user", admin, null);
        check("the cousin gone from the grid", () -> !showsMember(settings, "Cousin") && showsMember(settings, "Rae"));
    }

    @Test
    public void aMembersNewPermissionIsShownOnTheOpenGrid() throws Exception {
        String phone = newPhone();
        StubServer.DeviceInfo hall = userWithDevices(phone, "Wes", "Hall")[0];
        long cousin = server.createUser(newPhone(), "secret", "Cousin");
        sendAsOtherPhone("POST", "/api/rest/v3/circleofnemo/" + hall.id + "/member/" + cousin + "?type=user",
                StubLogin.securityKey(server, phone, "secret"), "[]");
        logIn(phone);
        NemoCircleSettingActivity settings = Robolectric.buildActivity(NemoCircleSettingActivity.class,
                new Intent().putExtra(NemoCircleSettingActivity.KEY_DEVICE_ID, hall.id)).setup().get();
        ViewGroup grid = (ViewGroup) settings.findViewById(ViewIds.gridview);
        check("the cousin in the grid, without the lock", () -> showsMember(settings, "Cousin")
                && DeviceJobsTest.cell(grid, "Cousin").findViewById(ViewIds.action_privacy).getVisibility() != View.VISIBLE);

        // The cousin's picture opens his permissions; the admin turns the switch on.
        DeviceJobsTest.cell(grid, "Cousin").findViewById(ViewIds.picture).performClick();
        OperationDetailActivity permissions = Robolectric.buildActivity(OperationDetailActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        DeviceJobsTest.tap(permissions.findViewById(ViewIds.add_someone_in_circle));
        check("the lock on the cousin", () ->
                DeviceJobsTest.cell(grid, "Cousin").findViewById(ViewIds.action_privacy).getVisibility() == View.VISIBLE);
    }

    @Test
    public void whatTheAdminSetsOnTheDeviceSettingsPageIsShown() throws Exception {
        String phone = newPhone();
        StubServer.DeviceInfo hall = userWithDevices(phone, "Sam", "Hall")[0];
        logIn(phone);
        ActivityController<NemoCircleSettingActivity> circle = Robolectric.buildActivity(NemoCircleSettingActivity.class,
                new Intent().putExtra(NemoCircleSettingActivity.KEY_DEVICE_ID, hall.id)).setup();
        circle.get().findViewById(ViewIds.nemo_setting).performClick();
        String url = shadowOf(circle.get()).getNextStartedActivity().getStringExtra(WebPageActivity.EXTRA_URL);
        assertTrue(page(url).contains("name=\"autoRecord\" value=\"10/720\""));
        // The admin keeps 5 clips in standard quality and saves the form.
        page(url + "&enableAutoRecord=all&autoRecord=5/360&numInMultipleCall=6");
        circle.pause().stop().destroy();
        AppSession.endAll();

        // The next start of the app shows them.
        logIn(phone);
        KeyEventSettingActivity keyEvents = Robolectric.buildActivity(KeyEventSettingActivity.class,
                new Intent().putExtra(KeyEventSettingActivity.DEVICE_ID_KEY, hall.id)).setup().get();
        assertEquals(keyEvents.getString(StringIds.keyevent_setting_item, "5"),
                ((TextView) keyEvents.findViewById(ViewIds.text_keyevent_setting_show_item)).getText().toString());
        assertEquals(keyEvents.getString(StringIds.keyevent_setting_recording_SD),
                ((TextView) keyEvents.findViewById(ViewIds.text_keyevent_quality)).getText().toString());
    }

    @Test
    public void theSettingsPagesTheForumAndItsSignOutAreServed() throws Exception {
        String phone = newPhone();
        server.createUser(phone, "secret", "Tia");
        logIn(phone);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int row : new int[] {ViewIds.layout_newfeature, ViewIds.settting_nemo_web, ViewIds.settting_service_lisence}) {
            settings.findViewById(row).performClick();
            page(shadowOf(settings).getNextStartedActivity().getStringExtra(WebPageActivity.EXTRA_URL));
        }
        // The forum row opens the forum signed in with a one-time key.
        settings.findViewById(ViewIds.layout_forum).performClick();
        check("the forum", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertTrue(page(shadowOf(settings).getNextStartedActivity().getDataString()).contains("signed in to the forum as Tia"));

        // Logging out signs out of the forum too.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        profile.findViewById(ViewIds.logout_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        check("the forum sign-out", () -> server.pagesServed().contains("/logout.php"));
    }

    @Test
    public void holdingTheSettingsLogoUploadsTheCallEnginesLog() throws Exception {
        // Robolectric gives every test a new external storage folder, while UploadLogUtil keeps
        // the folder of the test that loaded it first; on a phone the two are one. The app's
        // start hands the call engine its log file in that folder, as at every start.
        ShadowEnvironment.setExternalStoragePublicDirectory(UploadLogUtil.ROOT_LOG_FOLDER.getParentFile().toPath());
        SdkLogImpl.getInstance().initSdkLog("test");
        String phone = newPhone();
        server.createUser(phone, "secret", "Uma");
        logIn(phone);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int uploads = server.logUploadComments().size();

        // The logo is held for more than five seconds (the screen times it by the wall clock).
        View logo = settings.findViewById(ViewIds.nemo_logo);
        long down = SystemClock.uptimeMillis();
        logo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(5100);
        logo.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));

        check("the log upload", () -> server.logUploadComments().size() > uploads);
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.lastLogUpload()));
        assertEquals(LogSettings.getFileName(), zip.getNextEntry().getName());
        String log = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
        // The engine's own lines and the app's lines that went through it.
        assertTrue(log.contains("callmodule initSDK"));
        assertTrue(log.contains("callmodule uilog 4,BusinessModuleProcessor.handleMessage:4080"));
    }

    @Test
    public void aDeviceMembersNewPermissionIsStoredInTheCircle() throws Exception {
        String phone = newPhone();
        StubServer.DeviceInfo[] devices = userWithDevices(phone, "Ned", "Hall", "Porch");
        StubServer.DeviceInfo hall = devices[0];
        StubServer.DeviceInfo porch = devices[1];
        String key = StubLogin.securityKey(server, phone, "secret");
        sendAsOtherPhone("POST", "/api/rest/v3/circleofnemo/" + hall.id + "/member/" + porch.id + "?type=nemo", key, "[]");
        AppSession app = logIn(phone);
        check("the porch in the hall's circle, without the right", () -> Boolean.FALSE.equals(privacyOf(app, hall.id, porch.id)));

        // The admin gives the porch the privacy right on his other phone.
        sendAsOtherPhone("POST", "/api/rest/v3/authority/" + hall.id + "/memberType/nemo/memberId/" + porch.id, key,
                "[{\"authName\":\"PRIVACY\",\"authValue\":true}]");
        check("the porch's new right", () -> Boolean.TRUE.equals(privacyOf(app, hall.id, porch.id)));
    }

    /** The privacy right of a device in the app's copy of a circle, or null while it is not there. */
    private static Boolean privacyOf(AppSession app, long circle, long device) {
        try {
            for (DeviceNemoCircle nemo : app.service.findCircle(circle).getNemos()) {
                if (nemo.getDevice() != null && nemo.getDevice().getId() == device) {
                    return nemo.getPrivacy();
                }
            }
            return null;
        } catch (android.os.RemoteException e) {
            return null;
        }
    }
}
