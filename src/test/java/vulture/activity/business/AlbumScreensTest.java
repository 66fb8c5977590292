package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.UploadFile;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.business.album.AlbumLoaderTask;
import com.valvirex.vulture.activity.business.album.IAlbumImageItem;
import com.valvirex.vulture.activity.business.album.PhotoDetailActivity;
import com.valvirex.vulture.activity.business.album.UploadingStatusBarFragment;
import com.valvirex.vulture.fragment.ExplorerFragment;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.NotificationListener;
import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubServer;

/** The album picture screen, the upload status bar and the explore page through the app's service, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @After
    public void endSessions() throws Exception {
        AppSession.endAll();
    }

    @Test
    public void aPhotoOfTheAlbumIsShownAndDeleted() throws Exception {
        long me = server.createUser("+86-13822000001", "secret1", "Ivy");
        String key = StubLogin.securityKey(server, "+86-13822000001", "secret1");
        StubServer.DeviceInfo device = server.addDevice("Porch");
        StubLogin.bindDevice(server, me, key, device);
        final AppSession session = AppSession.logIn("+86-13822000001", "secret1");
        // The picture goes up after the login's sync, so the album reaches the phone once, by its push.
        assertTrue(AppSession.waitFor(() -> server.quietFor(300)));
        AppSession.call(server, "POST", "/api/rest/v3/album/" + device.id + "/items?securityKey=" + key, "picture");
        assertTrue(AppSession.waitFor(() -> {
            try {
                return !session.service.getAlbums(device.id).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }));

        // The album list loads the device's pictures and opens the one tapped, as its grid does.
        final List<IAlbumImageItem> items = new ArrayList<IAlbumImageItem>();
        new AlbumLoaderTask(RuntimeEnvironment.getApplication(), new AlbumLoaderTask.OnLoadCallback() {
            @Override
            public void onLoadSuccess(List<IAlbumImageItem> loaded) {
                items.addAll(loaded);
            }
        }).startLoad(session.service, device.id);
        assertTrue(AppSession.waitFor(() -> !items.isEmpty()));
        PhotoDetailActivity.S_TmpPhotoItemList = new WeakReference<List<? extends IAlbumImageItem>>(items);
        PhotoDetailActivity.S_CurrentPhotoItem = new WeakReference<IAlbumImageItem>(items.get(0));
        // The list screen holds what the weak references name while this screen starts.
        Long nemoId = device.id;
        PhotoDetailActivity.S_NemoId = new WeakReference<Long>(nemoId);
        final PhotoDetailActivity photo = Robolectric.buildActivity(PhotoDetailActivity.class).setup().get();

        // The picture is shown with who put it in the album: the user.
        final TextView uploader = (TextView) photo.findViewById(R.id.album_detail_uploader_name);
        assertTrue(AppSession.waitFor(() -> photo.getString(R.string.me).equals(uploader.getText().toString())));
        // The picture zooms out of its thumbnail before the pager shows it.
        assertTrue(AppSession.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return photo.findViewById(R.id.album_photo_page).getVisibility() == View.VISIBLE;
        }));

        photo.findViewById(R.id.album_detail_more_btn).performClick();
        photo.findViewById(R.id.context_menu_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppSession.waitFor(photo::isFinishing));
        assertEquals("[]", AppSession.call(server, "GET", "/api/rest/v3/album/records/" + device.id + "?securityKey=" + key, null).trim());
        Reference.reachabilityFence(nemoId);
    }

    @Test
    public void theExplorePageShowsTheUserOpensTheInstructionsAndThePromotionAndReportsItOpened() throws Exception {
        server.createUser("+86-13822000002", "secret2", "Jon");
        server.addPromotion("Spring offer", server.baseUrl() + "/promotions/spring");
        AppSession session = AppSession.logIn("+86-13822000002", "secret2");
        assertTrue(AppSession.waitFor(() -> {
            try {
                return session.service.getPromotion() != null;
            } catch (Exception e) {
                return false;
            }
        }));

        // The main screen's pager shows the page as a fragment of its own activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new ExplorerFragment()).commitNow();
        final TextView name = (TextView) host.findViewById(R.id.action_item_name_tv);
        final TextView promotion = (TextView) host.findViewById(R.id.promotion_text);
        assertTrue(AppSession.waitFor(() -> "Jon".equals(name.getText().toString())
                && promotion.getText().toString().equals("Spring offer")));
        // The server names a version of the instruction pages that the user has not read yet.
        assertTrue(AppSession.waitFor(() -> host.findViewById(R.id.instruction_upgrade_redtip).getVisibility() == View.VISIBLE));
        // "How to use the app" opens the instruction pages, which the server serves.
        host.findViewById(R.id.action_item_nemo_classroom).performClick();
        String instructions = shadowOf(host).getNextStartedActivity().getStringExtra(WebPageActivity.EXTRA_URL);
        assertTrue(instructions.startsWith(server.baseUrl() + "/"));
        assertTrue(AppSession.call(server, "GET", instructions.substring(server.baseUrl().length()), null).contains("How to use the app"));

        host.findViewById(R.id.action_item_promotion).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebPageActivity.EXTRA_URL).startsWith(server.baseUrl() + "/promotions/spring?securityKey="));
        assertTrue(AppSession.waitFor(() -> {
            for (String report : server.eventReports()) {
                if (report.contains("\"consumed\"")) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void aFailedUploadIsShownAndSentAgainAndThenListedOnceAsTheAlbum() throws Exception {
        long me = server.createUser("+86-13822000003", "secret3", "Kim");
        String key = StubLogin.securityKey(server, "+86-13822000003", "secret3");
        StubServer.DeviceInfo device = server.addDevice("Attic");
        final AppSession session = AppSession.logIn("+86-13822000003", "secret3");
        // The device is not the user's yet: the server refuses the picture.
        File picture = File.createTempFile("album", ".jpg");
        picture.deleteOnExit();
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        session.service.uploadOneImage(device.id, picture.getPath());
        assertTrue(AppSession.waitFor(() -> {
            try {
                List<UploadFile> uploads = session.service.getUploadFiles(device.id);
                return !uploads.isEmpty() && UploadFile.Status.UPLOAD_FAIL.getStatus().equals(uploads.get(0).getStatus());
            } catch (Exception e) {
                return false;
            }
        }));
        StubLogin.bindDevice(server, me, key, device);

        // The photo list shows the bar above its grid and counts the uploads into it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UploadingStatusBarFragment bar = new UploadingStatusBarFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, bar).commitNow();
        assertTrue(AppSession.waitFor(() -> bar.getService() != null));
        bar.refreshStatus(0, 0, 1);
        assertEquals(host.getString(R.string.uploading_album_failed),
                ((TextView) host.findViewById(R.id.photo_list_uploading_text)).getText().toString());

        // When the album's push goes out, the app has already stored the record id from the answer.
        List<String> recordAtPush = new CopyOnWriteArrayList<String>();
        NotificationListener push = (user, n) -> {
            if (user == me && "ADD_RECORD_TO_ALBUM".equals(n.getType())) {
                try {
                    recordAtPush.add(String.valueOf(session.service.getUploadFiles(device.id).get(0).getRecordid()));
                } catch (Exception e) {
                    recordAtPush.add(e.toString());
                }
            }
        };
        server.addNotificationListener(push);
        // The push server's hop is a second here, so a slow machine still reads the answer before it.
        long hop = server.setPushAfterAnswer(1000);
        try {
            host.findViewById(R.id.photo_list_reload).performClick();
            assertTrue(AppSession.waitFor(() -> !recordAtPush.isEmpty()));
        } finally {
            server.setPushAfterAnswer(hop);
            server.removeNotificationListener(push);
        }
        String records = AppSession.call(server, "GET", "/api/rest/v3/album/records/" + device.id + "?securityKey=" + key, null);
        assertTrue(records + " at the push: " + recordAtPush, records.contains("\"recordid\":\"" + recordAtPush.get(0) + "\""));
        // The push then turns the upload into the album: the picture is listed once.
        assertTrue(AppSession.waitFor(() -> {
            try {
                return !session.service.getAlbums(device.id).isEmpty() && session.service.getUploadFiles(device.id).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }));
    }
}
