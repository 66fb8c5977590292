package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.business.album.AlbumLoaderTask;
import com.valvirex.vulture.activity.business.album.PhotoDetailActivity;
import com.valvirex.vulture.activity.business.album.PhotoListActivity;
import com.valvirex.vulture.activity.common.ChooseImageActivity;
import com.valvirex.vulture.activity.common.ChooseImageDetailActivity;
import com.valvirex.vulture.adapter.BaseGridAdapter;
import com.valvirex.vulture.adapter.NotificationAdapter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubServer;

/** The album's photo list and its picture chooser, opened as their openers open them, through the app's service. */
@RunWith(RobolectricTestRunner.class)
public class PhotoListScreensTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @After
    public void endSessions() throws Exception {
        AppSession.endAll();
    }

    /** The phone's pictures (MediaStore's images table), in an SQLite table of the same columns. */
    public static class PhoneImages extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Cursor rows = db.query("images", projection, selection, args, null, null, sortOrder);
            rows.setNotificationUri(getContext().getContentResolver(), uri);
            return rows;
        }

        /** Tells the cursors it handed out that the pictures changed, as the MediaStore does. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri row = Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
            getContext().getContentResolver().notifyChange(uri, null);
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The photo list's items (the add cell first), read from its grid. */
    private static ListAdapter photos(Activity screen, int gridId) {
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) screen.findViewById(gridId);
        return ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
    }

    /** The laid-out cell of the grid that shows this item, or null. */
    private static View cellOf(Activity screen, int gridId, Object item) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) screen.findViewById(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.getTag() instanceof BaseGridAdapter.ItemWrapper && ((BaseGridAdapter.ItemWrapper) cell.getTag()).item == item) {
                return cell;
            }
        }
        return null;
    }

    /** Saves a picture of 60000 bytes on the phone. */
    private static void addPicture(ContentProvider images) throws Exception {
        File picture = File.createTempFile("phone", ".jpg");
        picture.deleteOnExit();
        Files.write(picture.toPath(), new byte[60000]);
        ContentValues row = new ContentValues();
        row.put("_data", picture.getPath());
        row.put("_size", picture.length());
        row.put("date_modified", picture.lastModified() / 1000);
        images.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** A new user with two devices bound, the porch and the attic. */
    private static StubServer.DeviceInfo[] userWithPorchAndAttic(String phone, String password, String name) throws Exception {
        long me = server.createUser(phone, password, name);
        String key = StubLogin.securityKey(server, phone, password);
        StubServer.DeviceInfo[] devices = {server.addDevice("Porch"), server.addDevice("Attic")};
        for (StubServer.DeviceInfo device : devices) {
            StubLogin.bindDevice(server, me, key, device);
        }
        return devices;
    }

    private static void tap(Activity screen, int gridId, View cell) {
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) screen.findViewById(gridId);
        int position = grid.getPositionForView(cell);
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
    }

    @Test
    public void theNotificationsPhotoRowListsTheDevicesPicturesAndOpensOne() throws Exception {
        StubServer.DeviceInfo[] devices = userWithPorchAndAttic("+86-13822000101", "secret1", "Lea");
        String key = StubLogin.securityKey(server, "+86-13822000101", "secret1");
        StubServer.DeviceInfo porch = devices[0];
        StubServer.DeviceInfo attic = devices[1];
        final AppSession session = AppSession.logIn("+86-13822000101", "secret1");
        assertTrue(AppSession.waitFor(() -> server.quietFor(300)));
        StubLogin.sendPicture(server, "/api/rest/v3/album/" + porch.id + "/items?securityKey=" + key, 4, 4);
        StubLogin.sendPicture(server, "/api/rest/v3/album/" + attic.id + "/items?securityKey=" + key, 4, 4);
        assertTrue(AppSession.waitFor(() -> {
            try {
                return !session.service.getAlbums(porch.id).isEmpty() && !session.service.getAlbums(attic.id).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }));

        // The assistant's notification list shows a photo message of the device; its photo row opens the list.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationAdapter notifications = new NotificationAdapter(host);
        notifications.setNotifications(new ArrayList<Notification>(Arrays.asList(new Gson().fromJson(
                "{\"type\":\"PHOTO_MESSAGE\",\"deviceId\":" + porch.id + ",\"photoes\":\"\"}", Notification.class))));
        notifications.getView(0, null, new FrameLayout(host)).findViewById(R.id.chatbot_photo_ll).performClick();
        final PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // The add cell, then the porch's pictures alone.
        ListAdapter items = photos(list, R.id.photo_list_grid_view);
        assertTrue(AppSession.waitFor(() -> items.getCount() > 1));
        assertEquals(2, items.getCount());
        Object picture = items.getItem(1);
        assertEquals(porch.id, ((AlbumLoaderTask.AlbumImageItem) picture).getAlbumItem().getAlbum().getNemoid());

        final View[] cell = new View[1];
        assertTrue(AppSession.waitFor(() -> (cell[0] = cellOf(list, R.id.photo_list_grid_view, picture)) != null));
        tap(list, R.id.photo_list_grid_view, cell[0]);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertSame(picture, PhotoDetailActivity.S_CurrentPhotoItem.get());
        assertFalse(Robolectric.buildActivity(PhotoDetailActivity.class, detail).setup().get().isFinishing());
    }

    @Test
    public void theListsAddCellChoosesTwoPicturesThatGoUpAndShowInTheList() throws Exception {
        StubServer.DeviceInfo porch = userWithPorchAndAttic("+86-13822000102", "secret2", "Max")[0];
        String key = StubLogin.securityKey(server, "+86-13822000102", "secret2");
        AppSession.logIn("+86-13822000102", "secret2");

        // Two pictures on the phone.
        ContentProvider images = Robolectric.buildContentProvider(PhoneImages.class).create("media").get();
        for (int i = 0; i < 2; i++) {
            addPicture(images);
        }

        final PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoListActivity.class).putExtra("nemo_id", porch.id)).setup().get();
        assertTrue(AppSession.waitFor(() -> photos(list, R.id.photo_list_grid_view).getCount() == 1));
        Object add = photos(list, R.id.photo_list_grid_view).getItem(0);
        final View[] cell = new View[1];
        assertTrue(AppSession.waitFor(() -> (cell[0] = cellOf(list, R.id.photo_list_grid_view, add)) != null));
        tap(list, R.id.photo_list_grid_view, cell[0]);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ChooseImageActivity.class.getName(), opened.getComponent().getClassName());

        final ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, opened).setup().get();
        assertTrue(AppSession.waitFor(() -> photos(chooser, R.id.activity_photo_choose_gridview).getCount() == 2));
        // A picture saved while the chooser is open reloads it: the three pictures, once each.
        addPicture(images);
        assertTrue(AppSession.waitFor(() -> photos(chooser, R.id.activity_photo_choose_gridview).getCount() == 3));
        // The first is ticked in the grid; the second in its picture screen, which the chooser opens
        // for a tapped cell and whose send button sends both.
        Object first = photos(chooser, R.id.activity_photo_choose_gridview).getItem(0);
        assertTrue(AppSession.waitFor(() -> (cell[0] = cellOf(chooser, R.id.activity_photo_choose_gridview, first)) != null));
        cell[0].findViewById(R.id.image_selector).performClick();
        assertTrue(((CheckBox) cell[0].findViewById(R.id.image_selector)).isChecked());
        Object second = photos(chooser, R.id.activity_photo_choose_gridview).getItem(1);
        assertTrue(AppSession.waitFor(() -> (cell[0] = cellOf(chooser, R.id.activity_photo_choose_gridview, second)) != null));
        tap(chooser, R.id.activity_photo_choose_gridview, cell[0]);
        Intent detailIntent = shadowOf(chooser).getNextStartedActivity();
        ChooseImageDetailActivity detail = Robolectric.buildActivity(ChooseImageDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.check_imageview).performClick();
        assertEquals("2", ((TextView) detail.findViewById(R.id.number_tv)).getText().toString());
        detail.findViewById(R.id.send_tv).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(chooser).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(chooser.isFinishing());

        // The server holds both, in one album record of the porch. The album the upload made takes
        // the upload's place in the list: its two pictures, once each, and the upload bar is gone.
        assertTrue(AppSession.waitFor(() -> {
            try {
                return AppSession.call(server, "GET", "/api/rest/v3/album/records/" + porch.id + "?securityKey=" + key, null)
                        .contains("\"count\":2");
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue(AppSession.waitFor(() -> {
            ListAdapter items = photos(list, R.id.photo_list_grid_view);
            return items.getCount() == 3 && items.getItem(1) instanceof AlbumLoaderTask.AlbumImageItem
                    && items.getItem(2) instanceof AlbumLoaderTask.AlbumImageItem;
        }));
        assertEquals(View.GONE, list.getFragmentManager().findFragmentById(R.id.photo_list_uploading_status_bar).getView().getVisibility());
    }
}
