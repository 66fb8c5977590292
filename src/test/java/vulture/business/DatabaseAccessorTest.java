package vulture.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.utils.JsonUtil;

import com.valvirex.db.DBManager;
import com.valvirex.libra.web.api.rest.data.Album;
import com.valvirex.libra.web.api.rest.data.AlbumItem;
import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoNotification;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;
import com.valvirex.libra.web.api.rest.data.UserNotification;
import com.valvirex.libra.web.api.rest.data.UserProfile;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vulture.api.types.Uris;
import vulture.util.LoginInfoUtil;

/**
 * The business module's storage path: what the server sends after a login is written through
 * DatabaseAccessor, and a new start (helpers released as at termination, then opened again the way
 * the Application and the service open them) reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAccessorTest {

    private static final long USER_ID = 7;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        DBManager.release();
    }

    /** What the service's start does before its business module asks whether a login is needed. */
    private DatabaseAccessor start() {
        DBManager.init(app);
        return new DatabaseAccessor();
    }

    /** The Application ends and starts again; the service then opens the databases anew. */
    private DatabaseAccessor restart() {
        app.onTerminate();
        app.onCreate();
        return start();
    }

    private static UserProfile profile(long id) {
        UserProfile profile = new UserProfile();
        profile.setId(id);
        profile.setDisplayName("user" + id);
        return profile;
    }

    private static UserDevice device(long id, long owner) {
        UserDevice device = new UserDevice();
        device.setId(id);
        device.setUserProfileID(owner);
        device.setDisplayName("nemo" + id);
        device.setConfig(new Config());
        return device;
    }

    /** Same steps as BusinessModuleProcessor.handleLoginUser. */
    private static DatabaseAccessor login(DatabaseAccessor db, long userId, String securityKey) {
        LoginResponse response = new LoginResponse();
        response.setSecurityKey(securityKey);
        response.setIndentity("1380000" + userId);
        response.setUserProfile(profile(userId));
        response.setUserDevice(device(userId * 10, userId));
        db.initDbHelper(userId);
        response.setId(1);
        response.setServerUrl(Uris.getServerAddress());
        db.saveLoginResponse(response);
        LoginInfoUtil.storeLoginInfo(response.getSecurityKey(), response.getIndentity());
        return db;
    }

    @Test
    public void loggedInUserAndHisDataAreThereAfterRestart() {
        DatabaseAccessor db = login(start(), USER_ID, "sk-7");

        UserDevice nemo = device(100, USER_ID);
        db.saveSyncDeviceListResponse(Arrays.asList(nemo));

        NemoCircle circle = new NemoCircle();
        circle.setId(500);
        circle.setManager(db.getLoginUser());
        circle.setNemo(nemo);
        db.createOrUpdateNemoCircle(circle);
        UserNemoCircle member = new UserNemoCircle();
        member.setUser(db.getLoginUser());
        member.setCircle(circle);
        member.setPrivacy(false);
        db.createOrUpdateUserNemoCircle(member);

        UserNotification notice = new UserNotification();
        notice.setMsgId(9001);
        notice.setSourceNemoId(100L);
        notice.setTitle("friend request");
        notice.setTimestamp(1000);
        db.createOrUpdateUserNotification(notice, false);

        KeyNemoEvent event = new KeyNemoEvent();
        event.setId(300);
        event.setDevice(100);
        event.setType(1);
        db.updatedAllKeyEvents(Arrays.asList(event));
        db.updateKeyNemoEvent(300, "first steps", true);
        db.updateEventFavorities(300, true);

        DatabaseAccessor again = restart();

        assertFalse(again.checkNeedLogin());
        assertEquals("sk-7", again.getLoginResponse().getSecurityKey());
        assertEquals("sk-7", LoginInfoUtil.getLoginInfo().getSecurityKey());
        assertEquals("user7", again.getLoginUser().getDisplayName());
        assertEquals(70, again.getLoginDevice().getId());

        List<UserDevice> devices = again.getMyDevices();
        assertEquals(1, devices.size());
        assertEquals("nemo100", devices.get(0).getDisplayName());
        assertEquals(100, again.getUserDeviceConfigById(100).getId());

        NemoCircle storedCircle = again.queryNemoCircleById(500);
        assertEquals(100, storedCircle.getNemo().getId());
        assertEquals(USER_ID, storedCircle.getUsers().iterator().next().getUser().getId());
        assertEquals(1, again.getMyNemoCircles().size());

        List<Notification> notices = again.getAllNotifications();
        assertEquals(1, notices.size());
        assertEquals(9001, notices.get(0).getMsgId());

        assertTrue(again.getKeyNemoEvent(300).isFavority());
        assertEquals("first steps", again.getVodFileById(300).getDisplayName());
    }

    @Test
    public void eachUserKeepsHisOwnDatabase() {
        DatabaseAccessor db = login(start(), USER_ID, "sk-7");
        db.saveSyncDeviceListResponse(Arrays.asList(device(100, USER_ID)));
        db.saveUserLogout();
        login(db, 8, "sk-8");

        DatabaseAccessor again = restart();
        assertEquals(8, again.getLoginUser().getId());
        assertTrue(again.getMyDevices().isEmpty());
        assertNull(again.getDeviceById(100));
    }

    @Test
    public void deviceSyncReplacesTheListButKeepsThisPhone() {
        DatabaseAccessor db = login(start(), USER_ID, "sk-7");
        db.saveSyncDeviceListResponse(Arrays.asList(device(100, USER_ID), device(101, USER_ID)));
        db.saveSyncDeviceListResponse(Arrays.asList(device(101, USER_ID)));

        assertEquals(1, db.getMyDevices().size());
        assertEquals(101, db.getMyDevices().get(0).getId());
        assertEquals(70, db.getLoginDevice().getId());
    }

    @Test
    public void nemoRequestAlreadyPendingFromTheSameDeviceIsNotStoredTwice() {
        DatabaseAccessor db = login(start(), USER_ID, "sk-7");
        db.createOrUpdateNemoNotification(nemoRequest(1, 200), false);
        db.createOrUpdateNemoNotification(nemoRequest(2, 200), false);
        db.createOrUpdateNemoNotification(nemoRequest(3, 201), false);

        assertEquals(2, db.getAllNemoNotifications().size());
    }

    @Test
    public void anInstallOfTheVersionBeforeStaysLoggedInAndStoresDevicePictures() {
        DatabaseAccessor db = login(start(), USER_ID, "sk-7");
        db.saveSyncDeviceListResponse(Arrays.asList(device(100, USER_ID)));
        SQLiteDatabase file = DBManager.getDBHelper(USER_ID).getWritableDatabase();
        file.execSQL("ALTER TABLE userdevice DROP COLUMN avatar");
        file.setVersion(99);

        DatabaseAccessor again = restart();
        assertFalse(again.checkNeedLogin());
        UserDevice nemo = again.getDeviceById(100);
        nemo.setAvatar("http://pictures/100");
        again.createOrUpdateDevice(nemo);
        assertEquals("http://pictures/100", again.getDeviceById(100).getAvatar());
    }

    @Test
    public void aNewAlbumsPictureLeavesAnotherAlbumsPicture() {
        DatabaseAccessor db = login(start(), USER_ID, "sk-7");
        storeAlbum(db, "rec2", 4);
        storeAlbum(db, "rec3", 1);

        assertEquals(1, db.queryAlbumItemByRecordID("rec2").size());
        assertEquals(1, db.queryAlbumItemByRecordID("rec3").size());
    }

    /** Stores an album of one picture as the album sync does, the picture as the server names it. */
    private static void storeAlbum(DatabaseAccessor db, String recordId, long serverItemId) {
        Album album = new Album();
        album.setRecordid(recordId);
        album.setNemoid(100);
        AlbumItem item = JsonUtil.toObject("{\"id\":" + serverItemId + "}", AlbumItem.class);
        item.setRecordid(recordId);
        item.setAlbum(album);
        db.createOrUpdateAlbumAndItems(true, album, Arrays.asList(item));
    }

    private static NemoNotification nemoRequest(long msgId, long requesterId) {
        NemoNotification request = new NemoNotification();
        request.setMsgId(msgId);
        request.setRequesteeNemoId(100);
        request.setRequesterId(requesterId);
        request.setRequestType(Notification.NemoRequestType.DEVICEID.getType());
        return request;
    }

    @Test
    public void aKeyEventOfADeviceWithoutAnAutoRecordSettingIsStored() {
        DatabaseAccessor db = login(start(), USER_ID, "sk-7");
        db.saveSyncDeviceListResponse(Arrays.asList(device(100, USER_ID)));
        KeyNemoEvent event = new KeyNemoEvent();
        event.setId(301);
        event.setDevice(100);
        event.setType(1);

        db.saveTopKeyEvent(event);

        assertEquals(100, db.getKeyNemoEvent(301).getDevice());
    }
}
