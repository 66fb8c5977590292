package vulture.activity.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.libra.web.api.rest.media.MediaFile;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import vulture.activity.CircleAlbumActivity;
import vulture.activity.ResourceIds;
import vulture.activity.business.recording.RecordingPlayerActivity;
import vulture.api.CallService;
import vulture.util.dialog.ShareSelectDialog;

/**
 * The key event and save-to-album screens: what they ask of the service and how they answer it.
 * The service is a recorder of the calls made on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /** Every service call: method name followed by its arguments. */
    private final List<Object[]> calls = new ArrayList<Object[]>();
    /** What the service lists as a circle's album. */
    private final List<MediaFile> shares = new ArrayList<MediaFile>();
    /** What the service lists as the device's key events. */
    private final List<KeyNemoEvent> keyEvents = new ArrayList<KeyNemoEvent>();

    @Before
    public void bindARecordingService() {
        final Binder binder = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return (CallService) Proxy.newProxyInstance(CallService.class.getClassLoader(),
                        new Class<?>[] {CallService.class}, (proxy, method, args) -> {
                            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                            call[0] = method.getName();
                            if (args != null) {
                                System.arraycopy(args, 0, call, 1, args.length);
                            }
                            calls.add(call);
                            if (method.getName().equals("getKeyEvents")) {
                                return keyEvents;
                            }
                            if (method.getName().equals("getMediaFiles")) {
                                return shares;
                            }
                            if (method.getName().equals("getCurrentProfile")) {
                                UserProfile me = new UserProfile();
                                me.setId(1001);
                                return me;
                            }
                            Class<?> type = method.getReturnType();
                            if (type == boolean.class) {
                                return Boolean.TRUE;
                            }
                            return type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : null;
                        });
            }
        };
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.valvirex.vulture", "vulture.service.VultureService"), binder);
    }

    private Object[] call(String name) {
        for (Object[] call : calls) {
            if (call[0].equals(name)) {
                return call;
            }
        }
        throw new AssertionError("the service was not asked " + name + ": " + calls.size() + " calls");
    }

    @Test
    public void keyEventPlayerGoesFullScreenAndBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyNemoEventActivity.class)
                .putExtra(KeyNemoEventActivity.EXTRA_DEVICE_ID, 5001L)
                .putExtra(KeyNemoEventActivity.EXTRA_FILE_ID, 9001L);
        KeyNemoEventActivity activity = Robolectric.buildActivity(KeyNemoEventActivity.class, intent).setup().get();
        // The screen asked for the device's key events.
        assertEquals(5001L, call("getKeyEvents")[1]);

        // The screen starts in portrait, as its manifest entry asks; Robolectric leaves applying
        // that to the system, so the test applies it.
        int manifestOrientation = activity.getPackageManager()
                .getActivityInfo(activity.getComponentName(), 0).screenOrientation;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, manifestOrientation);
        activity.setRequestedOrientation(manifestOrientation);
        activity.findViewById(ResourceIds.ViewIds.SwitchToFullScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.ViewIds.KeyEventControlBarFs).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.ViewIds.KeyEventControlBar).getVisibility());

        activity.findViewById(ResourceIds.ViewIds.BackFromScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.ViewIds.KeyEventControlBar).getVisibility());
    }

    @Test
    public void savingToTheAlbumSendsTheChosenVisibility() throws Exception {
        KeyNemoEvent event = new KeyNemoEvent();
        event.setId(9001);
        event.setFileId(9001);
        event.setDevice(5001);
        event.setStartTime(1700000000000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveToNemoCircleAlbum.class)
                .putExtra(SaveToNemoCircleAlbum.EXTRA_SHARE_DATA, (android.os.Parcelable) event);
        SaveToNemoCircleAlbum activity = Robolectric.buildActivity(SaveToNemoCircleAlbum.class, intent).setup().get();

        activity.findViewById(ResourceIds.ViewIds.select_share).performClick();
        activity.findViewById(ResourceIds.ViewIds.share_circle_button).performClick();
        String name = new SimpleDateFormat(activity.getString(ResourceIds.StringIds.vod_file_date_format), Locale.US)
                .format(new Date(1700000000000L));
        assertArrayEquals(new Object[] {"requestFavorities", 5001L, 9001L, name, true}, call("requestFavorities"));

        // The service answers that the file was saved.
        Message saved = Message.obtain(null, 4044, 200, 9001);
        ((Messenger) call("registerMessenger")[1]).send(saved);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Opens the key-event screen on a recording already in the album and taps its share button. */
    private ActivityController<KeyNemoEventActivity> shareASavedKeyEvent() {
        KeyNemoEvent saved = new KeyNemoEvent();
        saved.setId(9002);
        saved.setFileId(9002);
        saved.setDevice(5001);
        saved.setOperator(1001);
        saved.setType(1);
        saved.setFavority(true);
        keyEvents.add(saved);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyNemoEventActivity.class)
                .putExtra(KeyNemoEventActivity.EXTRA_DEVICE_ID, 5001L)
                .putExtra(KeyNemoEventActivity.EXTRA_FILE_ID, 9002L);
        ActivityController<KeyNemoEventActivity> screen = Robolectric.buildActivity(KeyNemoEventActivity.class, intent).setup();
        assertEquals(1, screen.get().eventAdapter.getCount());

        screen.get().findViewById(ResourceIds.ViewIds.saveOrShareKeyeventBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void sharingASavedKeyEventAsksForItsPublicLink() {
        KeyNemoEventActivity activity = shareASavedKeyEvent().get();
        ShareSelectDialog dialog = (ShareSelectDialog) activity.getFragmentManager().findFragmentByTag(ShareSelectDialog.FLAG);
        dialog.getDialog().findViewById(ResourceIds.ViewIds.button_share_webchat_friend).performClick();
        // Already in the album: only the public link of the file is asked for, by its operator.
        assertArrayEquals(new Object[] {"genVodPublicUrl", 9002L, 1001L}, call("genVodPublicUrl"));
    }

    @Test
    public void aShareTappedAfterThePhoneTurnsClosesTheDialog() {
        ActivityController<KeyNemoEventActivity> screen = shareASavedKeyEvent();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ShareSelectDialog dialog = (ShareSelectDialog) screen.get().getFragmentManager().findFragmentByTag(ShareSelectDialog.FLAG);
        dialog.getDialog().findViewById(ResourceIds.ViewIds.button_share_webchat_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, screen.get().getFragmentManager().findFragmentByTag(ShareSelectDialog.FLAG));
    }

    @Test
    public void aRecordingIsDeletedFromTheCircleAlbum() {
        MediaFile recording = new MediaFile();
        recording.setType(MediaFile.MediaType.VODFILE);
        recording.setName("9003");
        recording.setModifiedTime(5001);
        recording.setDuration(1001);
        recording.setWidth(1);
        shares.add(recording);
        Intent intent = hallsAlbum();
        CircleAlbumActivity activity = Robolectric.buildActivity(CircleAlbumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(ResourceIds.ViewIds.listview);
        // The circle header, then the recording.
        assertEquals(2, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        if (menu == null) {
            menu = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        // The device, the file and the user who saved it.
        assertArrayEquals(new Object[] {"deleteRecordFile", 5001L, 9003L, 1001L}, call("deleteRecordFile"));
    }

    @Test
    public void sharingARecordingWithoutALinkAsksForOne() {
        VodFile file = new VodFile();
        file.setId(9004);
        file.setOperator(1001);
        file.setDuration(30000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingPlayerActivity.class)
                .putExtra(RecordingPlayerActivity.VIDEO_PATH_EXTRA, "http://127.0.0.1/vod/9004.mp4")
                .putExtra(RecordingPlayerActivity.VOD_FILE_EXTRA, (android.os.Parcelable) file);
        RecordingPlayerActivity activity = Robolectric.buildActivity(RecordingPlayerActivity.class, intent).setup().get();

        activity.findViewById(ResourceIds.ViewIds.videoPlayerShareBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceIds.ViewIds.button_select_friend).performClick();
        // The file has no public link yet: the service is asked for one, by the file's operator.
        assertArrayEquals(new Object[] {"genVodPublicUrl", 9004L, 1001L}, call("genVodPublicUrl"));
    }

    @Test
    public void aCameraShotWithoutMountedStorageLeavesTheAlbumOpen() {
        Intent intent = hallsAlbum();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        CircleAlbumActivity activity = Robolectric.buildActivity(CircleAlbumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The share action, then "from camera"; the camera answers with its shot.
        RoboMenuItem share = new RoboMenuItem();
        share.setTitle(activity.getString(ResourceIds.StringIds.capture_share));
        activity.onOptionsItemSelected(share);
        ListView menu = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());

        // No file was named for the shot, so nothing is sent and the album stays open.
        assertFalse(activity.isFinishing());
        for (Object[] call : calls) {
            assertNotEquals("uploadOneImage", call[0]);
        }
    }

    /** The circle album of the device 5001, "Hall", as its circle screen opens it. */
    private static Intent hallsAlbum() {
        UserDevice nemo = new UserDevice();
        nemo.setId(5001);
        nemo.setDisplayName("Hall");
        NemoCircle circle = new NemoCircle();
        circle.setNemo(nemo);
        return new Intent(RuntimeEnvironment.getApplication(), CircleAlbumActivity.class)
                .putExtra("vulture.fragment.CircleAlbumListProxyFragment.DATA", (android.os.Parcelable) circle);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
