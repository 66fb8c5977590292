/*
 * Reads and writes the signed-in user's local records through ORMLite DAOs taken from a per-user
 * UserDBHelper, plus a few rows kept in the shared system database from DBManager. The records are
 * the login response, contacts, devices, circles, key events, recorded files, albums, uploads,
 * notifications, promotions and call records. Every per-user DAO access goes through getDbHelper.
 * When no helper is set yet, getDbHelper has checkNeedLogin look up the active user in the system
 * database and open that user's helper. The login response is cached in a field and dropped after
 * writes that touch it, so the next getLoginResponse reads row 1 again. Most methods catch SQL
 * errors, log them and return null, an empty list or zero instead of throwing.
 */
package com.valvirex.vulture.business;

import android.annotation.SuppressLint;
import android.log.LogWriter;

import api.business.WelcomeOperation;

import com.valvirex.vulture.api.business.CallRecord;
import com.valvirex.vulture.db.helper.DBManager;
import com.valvirex.vulture.db.helper.UserDBHelper;
import com.valvirex.vulture.endpoint.ApiUrls;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import db.SystemTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rest.data.Album;
import rest.data.AlbumItem;
import rest.data.AlbumRestData;
import rest.data.CloudMeetingRoom;
import rest.data.Config;
import rest.data.DeviceNemoCircle;
import rest.data.KeyNemoEvent;
import rest.data.LayerOperation;
import rest.data.LoginResponse;
import rest.data.NemoCircle;
import rest.data.NemoNettoolAdvice;
import rest.data.Notification;
import rest.data.Promotion;
import rest.data.ServerConfigResponse;
import rest.data.UploadFile;
import rest.data.UserConfig;
import rest.data.UserDevice;
import rest.data.UserNemoCircle;
import rest.data.UserProfile;
import rest.data.VodFile;
import rest.data.VodStorageSpace;
import rest.data.WrappedDevice;

public class DatabaseAccessor {

    /**
     * Fallback cap on stored type-1 key events per device, used by saveTopKeyEvent when the device
     * config yields no positive number.
     */
    private static final int MAX_NEMO_KEY_EVENTS = 10;

    /**
     * Helper for the current user's database. It is set by initDbHelper, read only through
     * getDbHelper, and filled lazily there via checkNeedLogin.
     */
    private UserDBHelper dbHelper;
    /**
     * Cached login response, loaded from row id 1. Null means the next getLoginResponse re-reads
     * the table, which is why writers call clearCachedUserInfo after changing it.
     */
    private LoginResponse userinfo;

    /**
     * Returns the cached value if there is one. Otherwise it loads row 1 from the login-response
     * DAO and caches it. Returns null when there is no helper, no DAO or no row, or when the query
     * throws.
     */
    public LoginResponse getLoginResponse() {
        if (userinfo != null) {
            return userinfo;
        }
        try {
            if (getDbHelper() == null) {
                return null;
            }
            Dao<LoginResponse, Long> loginRespDao = getDbHelper().getLoginRespDao();
            if (loginRespDao != null) {
                // Only id 1 is ever read here, so the table is treated as holding a single login
                // row.
                userinfo = loginRespDao.queryForId(1l);
                LogWriter.debug("DatabaseAccessor userinfo:" + userinfo);
            }
        } catch (SQLException e) {
            LogWriter.error("DatabaseAccessor sql error", e);
        }
        LogWriter.debug("DatabaseAccessor userinfo is " + userinfo);
        return userinfo;
    }

    /**
     * Dropping the cache forces the next getLoginResponse, and so getLoginUser and getLoginDevice,
     * to read from the database again.
     */
    private void clearCachedUserInfo() {
        this.userinfo = null;
    }

    /**
     * Edits the login user's profile object and writes it back to the profile table. The cache is
     * cleared only when that update succeeds.
     */
    public void updateCurrentUserDisplayName(String name) {
        UserProfile account = getLoginUser();
        account.setDisplayName(name);
        try {
            getDbHelper().getUserProfileDao().update(account);
            clearCachedUserInfo();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Same flow as updateCurrentUserDisplayName, applied to the profile picture.
     */
    public void updateCurrentUserProfilePicture(String profilePicture) {
        UserProfile account = getLoginUser();
        account.setProfilePicture(profilePicture);

        try {
            getDbHelper().getUserProfileDao().update(account);
            clearCachedUserInfo();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Looks up the device by id and saves the new avatar. Nothing happens when the device row does
     * not exist.
     */
    public void updateNemoAvatar(long nemoNumber, String avatar) {
        UserDevice userDevice = getDeviceById(nemoNumber);
        if (userDevice != null) {
            userDevice.setAvatar(avatar);
            try {
                getDbHelper().getUserDeviceDao().update(userDevice);
            } catch (SQLException e) {
                LogWriter.error("sql error", e);
            }
        }
    }

    /**
     * getLoginResponse is called twice. After the first call the value is cached, so the second
     * call returns the same object without another query.
     */
    public UserProfile getLoginUser() {
        return getLoginResponse() == null ? null : getLoginResponse().getUserProfile();
    }

    public UserDevice getLoginDevice() {
        return getLoginResponse() == null ? null : getLoginResponse().getUserDevice();
    }

    /**
     * Stores the prompt on the login row and clears the cache. Does nothing when no login response
     * is available.
     */
    public void updateUserKickedOutPrompt(String prompt) {
        LoginResponse userInfo = getLoginResponse();
        if (userInfo != null) {
            userInfo.setKickedOutPrompt(prompt);
            try {
                getDbHelper().getLoginRespDao().update(userInfo);
                clearCachedUserInfo();
            } catch (SQLException e) {
                LogWriter.error("sql error", e);
            }
        }
    }

    /**
     * check if need login
     */
    public synchronized boolean checkNeedLogin() {
        // Synchronized, so only one thread at a time switches the helper. Returns true when the
        // system database has no active user. It also returns true when that user's database holds
        // no login row. Otherwise it opens that user's helper, restores the server host and
        // returns false.
        LogWriter.debug(">>DatabaseAccessor checkNeedLogin" + Thread.currentThread().getId() + ":" + Thread.currentThread());
        SystemTable sysInfo = DBManager.getSysDbHelper().getActiveUser();
        LogWriter.debug("DatabaseAccessor checkNeedLogin info:" + sysInfo);
        if (sysInfo != null) {
            // The helper must be opened first, because getLoginResponse reads through it.
            initDbHelper(sysInfo.getUserId());
            if (getLoginResponse() == null) {
                LogWriter.debug("DatabaseAccessor LoginResponse null");
                return true;
            }
            // Points ApiUrls at the server URL saved with this user's login row.
            ApiUrls.setServerHost(getLoginResponse().getServerUrl());
        }
        // Reached with a non-null sysInfo only after the login row was found, so in that case this
        // yields false; with no active user it yields true.
        return sysInfo == null;
    }

    /**
     * As a side effect, switches the helper to the last signed-in user's database. Returns that
     * user's login response, or null when the system database records no such user.
     */
    public LoginResponse getLastLoginUser() {
        SystemTable sysInfo = DBManager.getSysDbHelper().getLastLoginUser();

        LoginResponse response = null;
        if (sysInfo != null) {
            initDbHelper(sysInfo.getUserId());
            response = getLoginResponse();
        }

        return response;
    }

    /**
     * Marks the profile logged in within the system database, then upserts the login row, the
     * profile with state 2 and the device. Any exception stops the remaining writes and is logged.
     * The cache is cleared either way, so the next read reflects what was actually stored.
     */
    public void saveLoginResponse(LoginResponse loginResp) {
        LogWriter.info(">>saveLoginResponse" + loginResp);
        try {
            setUserLoggedIn(loginResp.getUserProfile().getId());
            getDbHelper().getLoginRespDao().createOrUpdate(loginResp);
            // State 2 is set just before the profile upsert that writes it.
            loginResp.getUserProfile().setState(2);
            getDbHelper().getUserProfileDao().createOrUpdate(loginResp.getUserProfile());
            getDbHelper().getUserDeviceDao().createOrUpdate(loginResp.getUserDevice());
            LogWriter.info("<<aveLoginResponse");
        } catch (Exception e) {
            LogWriter.error("saveLoginResponse sql error", e);
        }
        clearCachedUserInfo();
    }

    public void setUserLoggedIn(long profileId) {
        DBManager.getSysDbHelper().setUserLoggedIn(profileId);
    }

    /**
     * Records the logout in the system database for the current profile id, when one is known. The
     * cache is always cleared.
     */
    public void saveUserLogout() {
        if (getLoginResponse() != null && getLoginResponse().getUserProfile() != null) {
            DBManager.getSysDbHelper().setUserLogout(getLoginResponse().getUserProfile().getId());
        }
        // Clearing here means the next getLoginResponse re-reads the login row through the current
        // helper.
        clearCachedUserInfo();
    }

    /**
     * Upserts every contact inside one ORMLite batch, keeping each state as it arrives. A null
     * list yields an empty batch.
     */
    public void saveContactList(final List<UserProfile> contacts) {
        try {
            getDbHelper().getUserProfileDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (contacts != null) {
                        for (UserProfile contact : contacts) {
                            getDbHelper().getUserProfileDao().createOrUpdate(contact);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Forces state 1 on each profile before upserting it, so these profiles are exactly what
     * getRequestContacts returns. A null list is skipped.
     */
    public void saveContactsRequested(final List<UserProfile> recvRequest) {
        if (recvRequest != null) {
            try {
                getDbHelper().getUserProfileDao().callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        if (recvRequest != null) {
                            for (UserProfile contact : recvRequest) {
                                contact.setState(1);
                                getDbHelper().getUserProfileDao().createOrUpdate(contact);
                            }
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                LogWriter.error("sql error", e);
            }
        }
    }

    /**
     * Profiles with state 1, in ascending id order. Null on SQL error.
     */
    public List<UserProfile> getRequestContacts() {
        List<UserProfile> contacts = null;
        try {
            QueryBuilder<UserProfile, Long> queryBuilder = getDbHelper().getUserProfileDao().queryBuilder();
            queryBuilder.where().eq("state", 1);
            queryBuilder.orderBy("id", true);
            contacts = queryBuilder.query();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return contacts;
    }

    /**
     * Profiles with state 4, the state updateToFriend sets, in ascending id order. Null on SQL
     * error.
     */
    public List<UserProfile> getContacts() {
        List<UserProfile> contacts = null;
        try {
            QueryBuilder<UserProfile, Long> queryBuilder = getDbHelper().getUserProfileDao().queryBuilder();
            queryBuilder.where().eq("state", 4);
            queryBuilder.orderBy("id", true);
            contacts = queryBuilder.query();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return contacts;
    }

    /**
     * Devices owned by the login user, via getDevicesByContactId. Null when no login profile is
     * known.
     */
    public List<UserDevice> getMyDevices() {
        return getLoginResponse() != null && getLoginResponse().getUserProfile() != null ? getDevicesByContactId(getLoginResponse().getUserProfile().getId()) : null;

    }

    /**
     * Circles whose manager is the login user. Null when no login profile is known.
     */
    public List<NemoCircle> getMyNemoCircles() {
        return getLoginResponse() != null && getLoginResponse().getUserProfile() != null ? queryNemoCircleByManagerId(getLoginResponse().getUserProfile().getId()) : null;

    }

    /**
     * All three conditions are ANDed: the device is seen, it belongs to contactId, and it has type
     * 2. Null on SQL error.
     */
    private List<UserDevice> getDevicesByContactId(long contactId) {
        List<UserDevice> devices = null;
        try {
            QueryBuilder<UserDevice, Long> queryBuilder = getDbHelper().getUserDeviceDao().queryBuilder();
            Where<UserDevice, Long> where = queryBuilder.where();
            where.eq("seenDevice", true);
            where.and().eq("userProfileID", contactId);
            where.and().eq("type", 2);
            devices = queryBuilder.query();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return devices;
    }

    /**
     * The single storage-space row at id 1. Any exception gives null.
     */
    public VodStorageSpace getMyStorageSpace() {
        VodStorageSpace space;
        try {
            space = getDbHelper().getVodStorageSpaceDao().queryForId(1L);
        } catch (Exception e) {
            LogWriter.error("sql error when get sotrage space", e);
            space = null;
        }
        return space;
    }

    /**
     * The single user-config row at id 1. Null if the row is absent or the query fails.
     */
    public UserConfig getUserConfig() {
        UserConfig config = null;
        try {
            config = getDbHelper().getUserConfigDao().queryForId(1L);
        } catch (SQLException e) {
            LogWriter.error("sql error when get sotrage space", e);
        }
        return config;
    }

    /**
     * Seen type-2 devices of any owner, in ascending id order. An SQL error yields an empty list
     * rather than null, so getWrappedDevices can iterate it directly.
     */
    public List<UserDevice> getDevicesForDeviceList() {
        List<UserDevice> devices;
        try {
            QueryBuilder<UserDevice, Long> queryBuilder = getDbHelper().getUserDeviceDao().queryBuilder();
            Where<UserDevice, Long> where = queryBuilder.where();
            where.eq("seenDevice", true);
            where.and().eq("type", 2);
            queryBuilder.orderBy("id", true);
            devices = queryBuilder.query();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
            devices = new ArrayList<UserDevice>();
        }
        return devices;
    }

    /**
     * Builds the combined list: one wrapper per cloud meeting room comes first. Devices from
     * getDevicesForDeviceList follow in three groups: the login user's own, others with observer
     * permission in their config, then the rest. Each group keeps id order. Example: device 3
     * (other, permitted), 5 (own) and 7 (other) come out as rooms…, 5, 3, 7.
     */
    public List<WrappedDevice> getWrappedDevices() {
        List<WrappedDevice> wrappedDevices = new ArrayList<WrappedDevice>();
        List<CloudMeetingRoom> cmrs = getCmrs();
        for (CloudMeetingRoom cmr : cmrs) {
            WrappedDevice wrappedDevice = new WrappedDevice();
            wrappedDevice.setCmr(cmr);
            wrappedDevices.add(wrappedDevice);
        }
        List<WrappedDevice> pirvacyDevices = new ArrayList<WrappedDevice>();
        List<WrappedDevice> empowerDevices = new ArrayList<WrappedDevice>();
        List<WrappedDevice> otherDevices = new ArrayList<WrappedDevice>();

        // Circles are read once and reused for every device's privacy check.
        List<NemoCircle> nemoCircles = queryNemoCircle();

        for (UserDevice device : getDevicesForDeviceList()) {
            WrappedDevice wrappedDevice = new WrappedDevice();
            wrappedDevice.setUserDevice(device);
            // Each device wrapper carries whether the device has unread, unexpired advice.
            wrappedDevice.setHaveNettooleAdvice(hasUnreadNemoNettoolAdvice(device.getId()));
            wrappedDevice.setPrivacy(isManagerOrPrivacyMember(device.getId(), nemoCircles));
            // Needs a login user. A matching owner id puts the device in the first group.
            if (device.getUserProfileID() == getLoginUser().getId()) {
                pirvacyDevices.add(wrappedDevice);
            } else if (device.getConfig() != null && device.getConfig().isHasObserverPermission()) {
                empowerDevices.add(wrappedDevice);
            } else {
                otherDevices.add(wrappedDevice);
            }
        }
        wrappedDevices.addAll(pirvacyDevices);
        wrappedDevices.addAll(empowerDevices);
        wrappedDevices.addAll(otherDevices);

        return wrappedDevices;
    }

    /**
     * Looks only at circles whose nemo is this device. Managing such a circle returns true.
     * Otherwise the first member entry for the login user with a non-null privacy value decides.
     * No decision in any matching circle returns false.
     */
    private boolean isManagerOrPrivacyMember(long deviceId, List<NemoCircle> nemoCircles) {
        long userId = getLoginUser().getId();
        for (NemoCircle nemoCircle : nemoCircles) {
            if (nemoCircle.getNemo().getId() == deviceId) {
                if (nemoCircle.getManager().getId() == userId) {
                    return true;
                }
                for (UserNemoCircle userNemoCircle : nemoCircle.getUsers()) {
                    if (userNemoCircle.getUser() != null && userNemoCircle.getUser().getId() == userId && userNemoCircle.getPrivacy() != null) {
                        return userNemoCircle.getPrivacy();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps nemoNumber to avatar for devices where neither value equals the empty string. If two
     * rows share a number, the one read later overwrites the earlier. Returns the map built so
     * far, possibly empty, on error.
     */
    public Map<String, String> queryNemoAvatarsByNemoNumber() {
        Map<String, String> nemoAvatars = new HashMap<String, String>();
        try {
            QueryBuilder<UserDevice, Long> queryBuilder = getDbHelper().getUserDeviceDao().queryBuilder();
            Where<UserDevice, Long> where = queryBuilder.where();
            where.not().eq("avatar", "");
            where.and().not().eq("nemoNumber", "");
            List<UserDevice> devices = queryBuilder.query();
            if (devices != null) {
                for (UserDevice userDevice : devices) {
                    nemoAvatars.put(userDevice.getNemoNumber(), userDevice.getAvatar());
                }
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return nemoAvatars;
    }

    @SuppressLint("UseSparseArrays")
    public Map<Long, String> queryNemoAvatarsByNemoId() {
        Map<Long, String> nemoAvatars = new HashMap<Long, String>();
        try {
            QueryBuilder<UserDevice, Long> queryBuilder = getDbHelper().getUserDeviceDao().queryBuilder();
            queryBuilder.where().not().eq("avatar", "");
            List<UserDevice> devices = queryBuilder.query();
            if (devices != null) {
                for (UserDevice userDevice : devices) {
                    nemoAvatars.put(userDevice.getId(), userDevice.getAvatar());
                }
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return nemoAvatars;
    }

    /**
     * Counts the same rows getDevicesForDeviceList returns (seen and type 2). 0 on error.
     */
    public long countDevicesForDeviceList() {
        long deviceCount = 0;
        try {
            QueryBuilder<UserDevice, Long> queryBuilder = getDbHelper().getUserDeviceDao().queryBuilder();
            Where<UserDevice, Long> where = queryBuilder.where();
            where.eq("seenDevice", true);
            where.and().eq("type", 2);
            deviceCount = queryBuilder.countOf();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return deviceCount;
    }

    /**
     * Config rows are keyed by device id: updateObserverPermission matches the config id against
     * nemoId. getDeviceConfig performs the same lookup.
     */
    public Config getUserDeviceConfigById(long id) {
        Config config = null;
        try {
            config = getDbHelper().getConfigDao().queryForId(id);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return config;
    }

    /**
     * All recorded files, newest startTime first. Null on error.
     */
    public List<VodFile> getVodFiles() {
        List<VodFile> vods = null;

        try {
            QueryBuilder<VodFile, Long> queryBuilder = getDbHelper().getVodFileDao().queryBuilder();
            queryBuilder.orderBy("startTime", false);
            vods = queryBuilder.query();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }

        return vods;
    }

    /**
     * First file row carrying this favoriteId, or null.
     */
    public VodFile getVodFileByFavoriteId(long id) {
        VodFile vod = null;

        try {
            QueryBuilder<VodFile, Long> queryBuilder = getDbHelper().getVodFileDao().queryBuilder();
            Where<VodFile, Long> where = queryBuilder.where();
            where.eq("favoriteId", id);
            vod = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }

        return vod;
    }

    /**
     * Queries the id column and takes the first match. Null when there is none.
     */
    public VodFile getVodFileByFileId(long id) {
        VodFile vod = null;

        try {
            QueryBuilder<VodFile, Long> queryBuilder = getDbHelper().getVodFileDao().queryBuilder();
            Where<VodFile, Long> where = queryBuilder.where();
            where.eq("id", id);
            vod = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }

        return vod;
    }

    /**
     * Returns null early when there is no helper, then reads the single row 1. Null if absent.
     */
    public ServerConfigResponse getServerConfigResp() {
        if (getDbHelper() == null) {
            return null;
        }
        ServerConfigResponse res = null;
        try {
            res = getDbHelper().getServerConfigRespDao().queryForId(1l);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return res;
    }

    /**
     * Removes every file row with this favoriteId.
     */
    public void deleteVodFile(long favoriteId) {
        try {
            DeleteBuilder<VodFile, Long> deleteBuilder = getDbHelper().getVodFileDao().deleteBuilder();
            deleteBuilder.where().eq("favoriteId", favoriteId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Removes all file rows of one device. deleteFamilyAlbumByNemoId calls this.
     */
    public void deleteVodFileByDevice(long nemoId) {
        try {
            DeleteBuilder<VodFile, Long> deleteBuilder = getDbHelper().getVodFileDao().deleteBuilder();
            deleteBuilder.where().eq("device", nemoId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    public void deleteVodFileByFileId(long fileId) {
        try {
            DeleteBuilder<VodFile, Long> deleteBuilder = getDbHelper().getVodFileDao().deleteBuilder();
            deleteBuilder.where().eq("id", fileId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Type-1 events of one device, newest startTime first. saveTopKeyEvent relies on this order to
     * trim the oldest events.
     */
    public List<KeyNemoEvent> getKeyNemoEvents(long device) {
        List<KeyNemoEvent> favorites = null;
        try {
            QueryBuilder<KeyNemoEvent, Long> queryBuilder = getDbHelper().getKeyNemoEventDao().queryBuilder();
            queryBuilder.orderBy("startTime", false);
            Where<KeyNemoEvent, Long> where = queryBuilder.where();
            where.eq("type", 1);
            where.and().eq("device", device);
            favorites = queryBuilder.query();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return favorites;
    }

    /**
     * Deletes by primary key. An unknown id removes nothing.
     */
    public void removeKeyNemoEvent(long keyEventId) {
        try {
            getDbHelper().getKeyNemoEventDao().deleteById(keyEventId);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Loads the event, sets its name and circle visibility, records the login user as operator and
     * writes it back. A missing event is ignored.
     */
    public void updateKeyNemoEvent(long keyEventId, String nickName, boolean openToCircle) {
        try {
            KeyNemoEvent keyNemoEvent = getKeyNemoEvent(keyEventId);
            if (keyNemoEvent != null) {
                keyNemoEvent.setDisplayName(nickName);
                keyNemoEvent.setOpenToCircle(openToCircle);
                keyNemoEvent.setOperator(getLoginUser().getId());
                getDbHelper().getKeyNemoEventDao().update(keyNemoEvent);
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Writes an already loaded event as it is. Null is ignored.
     */
    public void updateKeyNemoEvent(KeyNemoEvent keyNemoEvent) {
        if (keyNemoEvent != null) {
            try {
                getDbHelper().getKeyNemoEventDao().update(keyNemoEvent);
            } catch (SQLException e) {
                LogWriter.error("sql error", e);
            }
        }
    }

    public KeyNemoEvent getKeyNemoEvent(long keyEventId) {
        KeyNemoEvent keyNemoEvent = null;
        try {
            keyNemoEvent = getDbHelper().getKeyNemoEventDao().queryForId(keyEventId);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return keyNemoEvent;
    }

    /**
     * Same lookup as getUserDeviceConfigById: the config's id is the device id.
     */
    public Config getDeviceConfig(long deviceId) {
        Config config = null;
        try {
            config = getDbHelper().getConfigDao().queryForId(deviceId);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return config;
    }

    /**
     * Upserts the storage-space row. Null is skipped and any exception is logged.
     */
    public void saveVodStorageSpaceResponse(VodStorageSpace vodStorageSpace) {
        if (null != vodStorageSpace) {
            try {
                getDbHelper().getVodStorageSpaceDao().createOrUpdate(vodStorageSpace);
            } catch (Exception e) {
                LogWriter.error("sql error when sync storage space", e);
            }
        }
    }

    /**
     * Prunes old records before each upsert, so the table is trimmed on every save.
     */
    public void createOrUpdateCallRecord(CallRecord callRecord) {
        if (null != callRecord) {
            try {
                deleteExpiredCallRecord();
                getDbHelper().getCallRecordDao().createOrUpdate(callRecord);
            } catch (Exception e) {
                LogWriter.error("sql error when save callRecord", e);
            }
        }
    }

    /**
     * Runs the count-based pass first, then the age-based pass. Either one alone may remove
     * nothing.
     */
    public void deleteExpiredCallRecord() {
        try {
            // keep at most 200 records, and none older than 30 days
            long expiredTime = System.currentTimeMillis() - 2592000000L;
            // When 200 or more rows exist, loads them all newest first and deletes from index 199
            // to the end. Example: 250 rows lose indices 199..249, which is 51 rows, leaving 199
            // before the new record is written.
            if (countOfCallRecord() >= 200) {
                List<CallRecord> callRecordList = getDbHelper().getCallRecordDao().queryBuilder().orderBy("startTime", false).query();
                List<CallRecord> expiredList = callRecordList.subList(199, callRecordList.size());
                if (expiredList != null && expiredList.size() > 0) {
                    for (CallRecord expiredCallRecord : expiredList) {
                        getDbHelper().getCallRecordDao().delete(expiredCallRecord);
                    }
                }
            }

            // Deletes every row whose startTime is at or before the cutoff of now minus
            // 2,592,000,000 ms.
            DeleteBuilder<CallRecord, Long> deleteBuilder = getDbHelper().getCallRecordDao().deleteBuilder();
            deleteBuilder.where().le("startTime", expiredTime);
            deleteBuilder.delete();
        } catch (Exception e) {
            LogWriter.error("sql error when delete expired callRecord", e);
        }
    }

    /**
     * Sets the room password on every record whose dailNumber matches. Other columns are
     * unchanged.
     */
    public void updateCallRecordPwd(String roomnumber, String roomPwd) {
        try {
            UpdateBuilder<CallRecord, Long> updateBuilder = getDbHelper().getCallRecordDao().updateBuilder();
            updateBuilder.updateColumnValue("roompwd", roomPwd);
            updateBuilder.where().eq("dailNumber", roomnumber);
            updateBuilder.update();
        } catch (Exception e) {
            LogWriter.error("sql error when updateCallRecordPwd, roomnumber is " + roomnumber, e);
        }
    }

    /**
     * Upserts a device config. Null is skipped.
     */
    public void createOrUpdateUserDeviceConfig(Config config) {
        if (null != config) {
            try {
                getDbHelper().getConfigDao().createOrUpdate(config);
            } catch (Exception e) {
                LogWriter.error("sql error when save user device Config", e);
            }
        }
    }


    /**
     * Updates one column of the Config row whose id is nemoId. Other columns keep their values,
     * and a missing row is a no-op.
     */
    public void updateObserverPermission(long nemoId, boolean hasObserverPermission) {
        try {
            UpdateBuilder<Config, Long> updateBuilder = getDbHelper().getConfigDao().updateBuilder();
            updateBuilder.updateColumnValue("hasObserverPermission", hasObserverPermission);
            updateBuilder.where().eq("id", nemoId);
            updateBuilder.update();
        } catch (Exception e) {
            LogWriter.error("sql error when updateObserverPermission, nemoId is " + nemoId, e);
        }
    }

    /**
     * Same single-column update for the enableAutoRecord text.
     */
    public void updateEnableAutoRecord(long nemoId, String enableAutoRecord) {
        try {
            UpdateBuilder<Config, Long> updateBuilder = getDbHelper().getConfigDao().updateBuilder();
            updateBuilder.updateColumnValue("enableAutoRecord", enableAutoRecord);
            updateBuilder.where().eq("id", nemoId);
            updateBuilder.update();
        } catch (Exception e) {
            LogWriter.error("sql error when save user device Config", e);
        }
    }

    /**
     * Upserts the devices in one batch. Type-2 devices not owned by the login user are first
     * flagged seenDevice, which makes them appear in getDevicesForDeviceList. Devices of the login
     * user keep whatever seen value they arrive with. The owner check needs a login user.
     */
    public void saveSyncDeviceListResponse(final List<UserDevice> userDevices) {
        LogWriter.info(">>saveSyncDeviceListResponse:" + userDevices);
        if (userDevices != null) {
            try {
                getDbHelper().getUserDeviceDao().callBatchTasks(new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						for (UserDevice device : userDevices) {
                            if (device.getType() == 2 && (device == null || device.getUserProfileID() != getLoginUser().getId())) {
                                device.setSeenDevice(true);
                            }
                            createOrUpdateDevice(device);
						}
						return null;
					}
				});
            } catch (Exception e) {
                LogWriter.error("Exception e", e);
            }

        }

    }

    /**
     * Upserts the user config row. Null is skipped.
     */
    public void saveUserConfigResponse(UserConfig userConfig) {
        if (null != userConfig) {
            try {
                getDbHelper().getUserConfigDao().createOrUpdate(userConfig);
            } catch (Exception e) {
                LogWriter.error("sql error when sync storage space", e);
            }
        }
    }

    /**
     * Empties the circle table and both circle join tables.
     */
    public void deleteAllNemoCircles() {
        try {
            getDbHelper().getNemoCircleDao().deleteBuilder().delete();
            getDbHelper().getDeviceNemoCircle().deleteBuilder().delete();
            getDbHelper().getUserNemoCircle().deleteBuilder().delete();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * The first loop deletes circles whose nemo is each device id. The second loop deletes the
     * device and user join rows of each circle id. The arrays are walked separately, so their
     * lengths need not match. One SQL error stops all remaining deletes.
     */
    public void deleteNemoCirclesWithDeviceIds(long[] deviceIds, long[] circelIds) {
        try {
            for (int i = 0; i < deviceIds.length; i++) {
                DeleteBuilder<NemoCircle, Long> deleteBuilder = getDbHelper().getNemoCircleDao().deleteBuilder();
                Where<NemoCircle, Long> where = deleteBuilder.where();
                where.eq("nemo_id", deviceIds[i]);
                deleteBuilder.delete();
            }
            for (int i = 0; i < circelIds.length; i++) {
                DeleteBuilder<DeviceNemoCircle, Long> deviceNemoCircleDeleteBuilder = getDbHelper().getDeviceNemoCircle().deleteBuilder();
                Where<DeviceNemoCircle, Long> deviceNemoCircleDeleteBuilderWhere = deviceNemoCircleDeleteBuilder.where();
                deviceNemoCircleDeleteBuilderWhere.eq("circle_id", circelIds[i]);
                deviceNemoCircleDeleteBuilder.delete();
                DeleteBuilder<UserNemoCircle, Long> userNemoCircleDelete = getDbHelper().getUserNemoCircle().deleteBuilder();
                Where<UserNemoCircle, Long> userNemoCircleDeleteWhere = userNemoCircleDelete.where();
                userNemoCircleDeleteWhere.eq("circle_id", circelIds[i]);
                userNemoCircleDelete.delete();
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Upserts the files in one batch. A null or empty list does nothing.
     */
    public void saveFavoriteFiles(final List<VodFile> vodFiles) {
        if (vodFiles != null && vodFiles.size() > 0) {
            try {
                getDbHelper().getVodFileDao().callBatchTasks(new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {
                        for (VodFile vodFile : vodFiles) {
                            getDbHelper().getVodFileDao().createOrUpdate(vodFile);
                        }
                        return null;
                    }

                }
                );

            } catch (Exception e) {
                LogWriter.error("sql error", e);
            }
        }
    }

    /**
     * Builds a file row from the event through the VodFile constructor and upserts it.
     */
    public void saveVodToFavorite(KeyNemoEvent vodFile) {
        VodFile newVod = new VodFile(vodFile);
        try {
            getDbHelper().getVodFileDao().createOrUpdate(newVod);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    public void saveVodFile(VodFile vodFile) {
        try {
            getDbHelper().getVodFileDao().createOrUpdate(vodFile);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Exact match on readStatus. Any exception gives an empty list.
     */
    public List<Notification> getNotificationByReadStatus(int readStatus) {
        List<Notification> newNotifications;
        try {
            newNotifications = getDbHelper().getNotificationDao().queryForEq("readStatus", readStatus);
        } catch (Exception e) {
            newNotifications = new ArrayList<Notification>();
            LogWriter.error("sql error", e);
        }

        return newNotifications;
    }

    /**
     * All notifications, newest timestamp first. Empty list on SQL error.
     */
    public List<Notification> getAllNotifications() {
        List<Notification> newNotifications;
        try {
            newNotifications = getDbHelper().getNotificationDao().queryBuilder().orderBy("timestamp", false).query();
        } catch (SQLException e) {
            newNotifications = new ArrayList<Notification>();
            LogWriter.error("sql error", e);
        }

        return newNotifications;
    }

    /**
     * Counts readStatus 0, the value that updateNotifsToHasRead replaces with 1.
     */
    public long countNewNotification() {
        long unreadCount = 0;
        try {
            QueryBuilder<Notification, Long> queryBuilder = getDbHelper().getNotificationDao().queryBuilder();
            queryBuilder.where().eq("readStatus", 0);
            unreadCount = queryBuilder.countOf();
        } catch (SQLException e) {
            LogWriter.error("countUnreadVodFile sql error", e);
        }
        return unreadCount;
    }

    /**
     * Adds unread notifications, then unread files outside device 0 not operated by the login
     * user, then unread albums. Each later count is skipped once the running total reaches 100.
     * Example: 40 + 70 = 110, so albums are skipped and 110 is returned; 120 notifications alone
     * return 120. An exception returns the total reached so far.
     */
    public int getDeskTopBadgeCount() {
        long unreadCount = 0;
        int badgeCount = 0;
        try {
            unreadCount += countNewNotification();
            badgeCount = (int) unreadCount;
            if (badgeCount < 100){
                unreadCount += countUnreadVodFileExclued(0L);
                badgeCount = (int) unreadCount;
            }
            if (badgeCount < 100){
                unreadCount += countUnreadAlbum();
                badgeCount = (int) unreadCount;
            }
        } catch (Exception e) {}
        return badgeCount;
    }

    /**
     * Deletes by the id column using a string id.
     */
    public void deleteNotificationById(String nId) {
        try {
            DeleteBuilder<Notification, Long> deleteBuilder = getDbHelper().getNotificationDao().deleteBuilder();
            deleteBuilder.where().eq("id", nId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    public void deleteAllNotifications() {
        try {
            DeleteBuilder<Notification, Long> deleteBuilder = getDbHelper().getNotificationDao().deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Loads the notifications with this requesteeNemoDeviceId, then deletes them one by one. An
     * error stops at that item.
     */
    public void deleteNotificationByNemoId(long nemoId) {
        try {
            List<Notification> notifications = getDbHelper().getNotificationDao().queryForEq("requesteeNemoDeviceId", nemoId);
            for (Notification tmp : notifications) {
                getDbHelper().getNotificationDao().delete(tmp);
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * No where clause, so every notification gets readStatus 1.
     */
    public void updateNotifsToHasRead() {
        try {
            UpdateBuilder<Notification, Long> updateBuilder = getDbHelper().getNotificationDao().updateBuilder();
            updateBuilder.updateColumnValue("readStatus", 1);
            updateBuilder.update();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Deletes in list order. An SQL error stops at that item and leaves the later ones.
     */
    public void deleteNotifications(List<Notification> notifications) {
        try {
            for (Notification notification : notifications) {
                getDbHelper().getNotificationDao().delete(notification);
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Delegates to the helper's stored timestamp.
     */
    public long getLastNotificationTimestamp() {
        return getDbHelper().getUserLastNotifTime();
    }

    public long getLastSyncDataTimestamp() {
        return getDbHelper().getUserLastSyncDataTime();
    }

    /**
     * Primary-key lookup. Null if the row is absent or on error.
     */
    public UserProfile getContactById(long asLong) {
        UserProfile user = null;
        try {
            user = getDbHelper().getUserProfileDao().queryForId(asLong);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return user;
    }

    /**
     * Plain upsert; the state is kept as given.
     */
    public void createOrUpdateContact(UserProfile contact) {
        try {
            getDbHelper().getUserProfileDao().createOrUpdate(contact);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * State 1 puts this profile into getRequestContacts.
     */
    public void saveRequestedFriend(UserProfile contact) {
        try {
            contact.setState(1);
            getDbHelper().getUserProfileDao().createOrUpdate(contact);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Stores the profile with state 8 before upserting it.
     */
    public void saveRequestedByNemoNumber(UserProfile contact) {
        try {
            contact.setState(8);
            getDbHelper().getUserProfileDao().createOrUpdate(contact);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * All circles in ascending id order. Null on error.
     */
    public List<NemoCircle> queryNemoCircle() {
        List<NemoCircle> nemoCircles = null;
        try {
            QueryBuilder<NemoCircle, Long> queryBuilder = getDbHelper().getNemoCircleDao().queryBuilder();
            queryBuilder.orderBy("id", true);

            nemoCircles = queryBuilder.query();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }

        return nemoCircles;
    }

    /**
     * Total circle count. 0 on error.
     */
    public long countNemoCircle() {
        long count = 0;
        try {
            count = getDbHelper().getNemoCircleDao().queryBuilder().countOf();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return count;
    }

    public NemoCircle queryNemoCircleById(long id) {
        NemoCircle nemoCircle = null;
        try {
            nemoCircle = getDbHelper().getNemoCircleDao().queryForId(id);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return nemoCircle;
    }

    /**
     * query nemocircle by managerId
     *
     * @param managerId id of the nemocircle manager(admin)
     * @return List<NemoCircle>
     */
    public List<NemoCircle> queryNemoCircleByManagerId(long managerId) {
        // Null on SQL error.
        List<NemoCircle> nemoCircles = null;

        try {
            QueryBuilder<NemoCircle, Long> queryBuilder = getDbHelper().getNemoCircleDao().queryBuilder();
            Where<NemoCircle, Long> where = queryBuilder.where();
            where.eq("manager_id", managerId);
            nemoCircles = queryBuilder.query();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }

        return nemoCircles;
    }

    /**
     * such as one nemo can belong more one nemocircle
     */
    public List<NemoCircle> queryNemoCircleByDeviceId(long nemoId) {
        // Circles whose nemo column equals this device id. Null on SQL error.
        List<NemoCircle> nemoCircles = null;
        try {
            QueryBuilder<NemoCircle, Long> queryBuilder = getDbHelper().getNemoCircleDao().queryBuilder();
            Where<NemoCircle, Long> where = queryBuilder.where();
            where.eq("nemo_id", nemoId);
            nemoCircles = queryBuilder.query();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }

        return nemoCircles;
    }

    public void createOrUpdateNemoCircle(NemoCircle nemoCircle) {
        try {
            getDbHelper().getNemoCircleDao().createOrUpdate(nemoCircle);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Takes the first circle from queryNemoCircleByDeviceId whose nemo id equals nemoId and
     * updates the member privacy in that circle only.
     */
    public void updateUserNemoCirclePrivacyByDeviceId(Long nemoId, Long userID, Boolean privacy) {

        List<NemoCircle> nemoCircles = queryNemoCircleByDeviceId(nemoId);
        for (NemoCircle nemoCircle : nemoCircles) {
            if(nemoCircle.getNemo().getId() == nemoId) {
                updateUserNemoCirclePrivacy(nemoCircle.getId(),userID,privacy);
                break;
            }
        }
    }

    /**
     * Same as updateUserNemoCirclePrivacyByDeviceId, for a device member of the circle.
     */
    public void updateDeviceNemoCirclePrivacyByDeviceId(Long nemoId, Long deviceID, Boolean privacy) {

        List<NemoCircle> nemoCircles = queryNemoCircleByDeviceId(nemoId);
        for (NemoCircle nemoCircle : nemoCircles) {
            if(nemoCircle.getNemo().getId() == nemoId) {
                updateDeviceNemoCirclePrivacy(nemoCircle.getId(),deviceID,privacy);
                break;
            }
        }
    }

    /**
     * Loads the circle, then its member rows by passing the circle object for the circle_id
     * column. Each row whose user id equals userID gets the new privacy and is saved. A missing
     * circle does nothing.
     */
    public void updateUserNemoCirclePrivacy(Long circle_id, Long userID, Boolean privacy) {

        try {
            NemoCircle nemoCircle = getDbHelper().getNemoCircleDao().queryForId(circle_id);
            if (nemoCircle != null) {
                List<UserNemoCircle> users = getDbHelper().getUserNemoCircle().queryForEq("circle_id", nemoCircle);
                if (users != null && users.size()>0) {
                    for (UserNemoCircle userNemo : users) {
                        if (userNemo.getUser().getId() == userID) {
                            userNemo.setPrivacy(privacy);
                            getDbHelper().getUserNemoCircle().update(userNemo);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Mirror of updateUserNemoCirclePrivacy for device member rows.
     */
    public void updateDeviceNemoCirclePrivacy(Long circle_id, Long deviceID, Boolean privacy) {

        try {
            NemoCircle nemoCircle = getDbHelper().getNemoCircleDao().queryForId(circle_id);
            if (nemoCircle != null) {
                List<DeviceNemoCircle> devices = getDbHelper().getDeviceNemoCircle().queryForEq("circle_id", nemoCircle);
                if (devices != null && devices.size()>0) {
                    for (DeviceNemoCircle deviceNemoCircle : devices) {
                         if (deviceNemoCircle.getDevice().getId() == deviceID) {
                             deviceNemoCircle.setPrivacy(privacy);
                            getDbHelper().getDeviceNemoCircle().update(deviceNemoCircle);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    public void createOrUpdateUserNemoCircle(UserNemoCircle userNemoCircle) {
        try {
            getDbHelper().getUserNemoCircle().createOrUpdate(userNemoCircle);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    public void createOrUpdateDeviceNemoCircle(DeviceNemoCircle deviceNemoCircle) {
        try {
            getDbHelper().getDeviceNemoCircle().createOrUpdate(deviceNemoCircle);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Deletes the circle's user and device join rows first. With deleteCircle set, it then deletes
     * the circle row and the device row of its nemo. SQL errors are swallowed without logging.
     */
    public void deleteNemoCircleData(long nemoCircleId, boolean deleteCircle) {
        try {
            NemoCircle nemoCircle = getDbHelper().getNemoCircleDao().queryForId(nemoCircleId);
            if (nemoCircle != null) {
                DeleteBuilder<UserNemoCircle, Long> deleteBuilderUserNemoCircle = getDbHelper().getUserNemoCircle().deleteBuilder();
                Where<UserNemoCircle, Long> where = deleteBuilderUserNemoCircle.where();
                where.eq("circle_id", nemoCircle);
                deleteBuilderUserNemoCircle.delete();
                DeleteBuilder<DeviceNemoCircle, Long> deleteBuilderDeviceNemoCircle = getDbHelper().getDeviceNemoCircle().deleteBuilder();
                Where<DeviceNemoCircle, Long> where2 = deleteBuilderDeviceNemoCircle.where();
                where2.eq("circle_id", nemoCircle);
                deleteBuilderDeviceNemoCircle.delete();
                if (deleteCircle){
                    getDbHelper().getNemoCircleDao().delete(nemoCircle);
                    if (nemoCircle.getNemo() != null){
                        removeDevicesByDeviceId(nemoCircle.getNemo().getId());
                    }
                }
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Same join-row and circle cleanup for an already loaded circle object. The nemo's device row
     * is left in place.
     */
    public void deleteNemoCircle(NemoCircle nemoCircle) {
        if (nemoCircle != null) {
            try {
                DeleteBuilder<UserNemoCircle, Long> deleteBuilderUserNemoCircle = getDbHelper().getUserNemoCircle().deleteBuilder();
                Where<UserNemoCircle, Long> where = deleteBuilderUserNemoCircle.where();
                where.eq("circle_id", nemoCircle);
                deleteBuilderUserNemoCircle.delete();
                DeleteBuilder<DeviceNemoCircle, Long> deleteBuilderDeviceNemoCircle = getDbHelper().getDeviceNemoCircle().deleteBuilder();
                Where<DeviceNemoCircle, Long> where2 = deleteBuilderDeviceNemoCircle.where();
                where2.eq("circle_id", nemoCircle);
                deleteBuilderDeviceNemoCircle.delete();
                getDbHelper().getNemoCircleDao().delete(nemoCircle);
            } catch (SQLException e) {
            }
        }
    }
    /**
     * Removes one device and its links, returning early if the device is absent. Each circle whose
     * nemo is this device is deleted with its joins, which also removes the device row. Then the
     * device row, its join rows by device_id and its key events are deleted.
     */
    public void removeDevice(long nemoId) {
        try {
            UserDevice device = getDbHelper().getUserDeviceDao().queryForId(nemoId);
            if(device == null) {
                return;
            }
            List<NemoCircle> nemoCircles = queryNemoCircleByDeviceId(nemoId);
            if (nemoCircles != null) {
                for (NemoCircle nemoCircle : nemoCircles) {
                    deleteNemoCircleData(nemoCircle.getId(), true);
                }
            }
            getDbHelper().getUserDeviceDao().delete(device);
            // Own try block, so a failure here, swallowed silently, still lets the key-event
            // cleanup run.
            try {
                List<DeviceNemoCircle> deviceNemoCircle = getDbHelper().getDeviceNemoCircle().queryForEq("device_id", nemoId);
                getDbHelper().getDeviceNemoCircle().delete(deviceNemoCircle);
            } catch (SQLException e){}
            try {
                List<KeyNemoEvent> keyNemoEvents = getDbHelper().getKeyNemoEventDao().queryBuilder().where().eq("device", nemoId).query();
                getDbHelper().getKeyNemoEventDao().delete(keyNemoEvents);
            } catch (SQLException e) {
                LogWriter.error("sql error", e);
            }
        } catch(SQLException e) {
            LogWriter.error("sql error",e);
        }
    }

    /**
     * Deletes only the device row. Circles, events and files are not touched.
     */
    public void removeDevicesByDeviceId(long nemoId) {
        try {
            UserDevice device = getDbHelper().getUserDeviceDao().queryForId(nemoId);
            if (device != null) {
                getDbHelper().getUserDeviceDao().delete(device);
            }
        } catch(SQLException e) {
            LogWriter.error("sql error",e);
        }
    }

    /**
     * Primary-key lookup. Null if the row is absent or on error.
     */
    public UserDevice getDeviceById(long id) {
        UserDevice userDevice = null;
        try {
            userDevice = getDbHelper().getUserDeviceDao().queryForId(id);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return userDevice;
    }

    public void createOrUpdateDevice(UserDevice device) {
        try {
            getDbHelper().getUserDeviceDao().createOrUpdate(device);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    public void updateDevice(UserDevice device) {
        try {
            getDbHelper().getUserDeviceDao().update(device);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Inserts only when no row with the same id exists.
     */
    public void createIfNotExistsKeyEvent(KeyNemoEvent keyNemoEvent) {
        try {
            getDbHelper().getKeyNemoEventDao().createIfNotExists(keyNemoEvent);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }

    }

    public KeyNemoEvent queryKeyEventById(long id) {
        KeyNemoEvent keyNemoEvent = null;

        try {
            keyNemoEvent = getDbHelper().getKeyNemoEventDao().queryForId(id);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }

        return keyNemoEvent;

    }

    /**
     * Events of any type for this device, in no set order. Null on error.
     */
    public List<KeyNemoEvent> queryKeyEventByDeviceId(long id) {
        List<KeyNemoEvent> keyNemoEvents = null;

        try {
            QueryBuilder<KeyNemoEvent, Long> queryBuilder = getDbHelper().getKeyNemoEventDao().queryBuilder();
            Where<KeyNemoEvent, Long> where = queryBuilder.where();
            where.eq("device", id);
            keyNemoEvents = queryBuilder.query();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return keyNemoEvents;

    }

    /**
     * An event whose id already exists is simply upserted. A new one is inserted after trimming
     * the device's type-1 events to the cap. If there are at least cap of them, the newest-first
     * list is cut from index cap−1. Example: cap 10 and 12 stored removes indices 9..11, leaving
     * 9, then 10 after the insert.
     */
    public void saveTopKeyEvent(KeyNemoEvent keyNemoEvent) {
        try {
            KeyNemoEvent tmpKeyNemoEvent = getDbHelper().getKeyNemoEventDao().queryForId(keyNemoEvent.getId());
            if (tmpKeyNemoEvent != null) {
                getDbHelper().getKeyNemoEventDao().createOrUpdate(keyNemoEvent);
            } else {
                List<KeyNemoEvent> nemoEvents = getKeyNemoEvents(keyNemoEvent.getDevice());
                if (nemoEvents != null) {
                    Config config = getUserDeviceConfigById(keyNemoEvent.getDevice());
                    int count = 0;
                    if (config != null && config.getAutoRecord() != null) {
                        try {
                            // Only the text before the first '/' is parsed, after trimming. For
                            // example " 5 /x" gives 5. Unparsable text gives 0, and then the
                            // default cap applies.
                            count = Integer.valueOf(config.getAutoRecord().split("/")[0].trim());
                        } catch (NumberFormatException e) {
                            count = 0;
                        }
                    }
                    if (count <= 0){
                        count = MAX_NEMO_KEY_EVENTS;
                    }
                    if (nemoEvents.size() >= count) {
                        List<KeyNemoEvent> deleteList = nemoEvents.subList(count - 1, nemoEvents.size());
                        getDbHelper().getKeyNemoEventDao().delete(deleteList);
                    }
                }
                getDbHelper().getKeyNemoEventDao().create(keyNemoEvent);
            }

        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }

    }

    /**
     * Upserts the server config row, then clears the cached login response regardless of the
     * outcome.
     */
    public void saveServerConfigResp(ServerConfigResponse response) {
        try {
            getDbHelper().getServerConfigRespDao().createOrUpdate(response);
        } catch (Exception e) {
            LogWriter.error("sql error", e);
        }
        clearCachedUserInfo();
    }

    /**
     * Replaces the whole key-event table: delete everything, then insert each event. It is not
     * batched, so an error partway leaves only the events created before it.
     */
    public void updatedAllKeyEvents(List<KeyNemoEvent> events) {
        try {
            getDbHelper().getKeyNemoEventDao().deleteBuilder().delete();
            for (KeyNemoEvent nemoEvent : events) {
                getDbHelper().getKeyNemoEventDao().create(nemoEvent);
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }

    }

    /**
     * Removes the circles the contact manages (with joins and nemo device rows), the contact's
     * profile and the contact's memberships. Returns bit 1 when the managed-circle query returned
     * a list, even an empty one, and bit 4 when a profile row was deleted. For example 5 means
     * both.
     */
    public int deleteContactRelatedData(long contactId) {

        int deleteMask = 0x0;

        List<NemoCircle> nemoCircles = queryNemoCircleByManagerId(contactId);
        if (nemoCircles != null) {
            for (NemoCircle tmp : nemoCircles) {
                deleteNemoCircleData(tmp.getId(), true);
            }
            deleteMask |= 1;
        }

        try {
            if (getContactById(contactId) != null) {
                // The profile is read twice: once for the check, once for the delete.
                getDbHelper().getUserProfileDao().delete(getContactById(contactId));
                deleteMask |= 4;
            }
        } catch (SQLException e) {

        }

        try{
            // Membership rows are found by the user_id column. Errors here are swallowed.
            List<UserNemoCircle> userNemoCircles = getDbHelper().getUserNemoCircle().queryForEq("user_id", contactId);
            getDbHelper().getUserNemoCircle().delete(userNemoCircles);
        } catch (SQLException e) {

        }

        return deleteMask;
    }

    /**
     * Deletes the given join rows in one DAO call.
     */
    public void deleteUserNemoCircle(List<UserNemoCircle> userNemoCircles) {
        try {
            getDbHelper().getUserNemoCircle().delete(userNemoCircles);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }

    }

    public void deleteDeviceNemoCircle(List<DeviceNemoCircle> deviceNemoCircles) {
        try {
            getDbHelper().getDeviceNemoCircle().delete(deviceNemoCircles);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Loads the event and sets its favorite flag and id. It then saves a file row built from the
     * event before writing the event back. Any failure, including an unknown eventId, is caught
     * and logged.
     */
    public void updateEventFavorities(long favoriteId, long eventId, boolean favority) {
        try {
            KeyNemoEvent keyNemoEvent = getDbHelper().getKeyNemoEventDao().queryForId(eventId);
            keyNemoEvent.setFavority(favority);
            keyNemoEvent.setFavoriteId(favoriteId);
            saveVodToFavorite(keyNemoEvent);
            getDbHelper().getKeyNemoEventDao().update(keyNemoEvent);
        } catch (Exception e) {
            LogWriter.error("sql error", e);
        }
    }

    public void removeAutoRecordEventFavoritieStatus(long eventId){
        //删除收藏列表时，如果当前auto record显示正在收藏，则删除收藏状态标记
        try {
            // A missing event is ignored.
            KeyNemoEvent keyNemoEvent = getDbHelper().getKeyNemoEventDao().queryForId(eventId);
            if (null != keyNemoEvent){
                keyNemoEvent.setFavority(false);
                getDbHelper().getKeyNemoEventDao().update(keyNemoEvent);
            }
        }catch (Exception e){
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Marks the event played, saves it and returns it. Returns null when an SQL error occurs.
     */
    public KeyNemoEvent setKeyNemoEventPlayed(long id) {
        KeyNemoEvent keyNemoEvent = null;
        try {
            keyNemoEvent = getDbHelper().getKeyNemoEventDao().queryForId(id);
            keyNemoEvent.setPlayed(true);
            getDbHelper().getKeyNemoEventDao().update(keyNemoEvent);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
            keyNemoEvent = null;
        }
        return keyNemoEvent;
    }

    /**
     * When no helper is set, checkNeedLogin opens the active user's helper as a side effect. If it
     * reports that login is needed, this returns null. Otherwise it returns whatever helper is now
     * set.
     */
    final UserDBHelper getDbHelper() {
        if (dbHelper == null && checkNeedLogin()) {
            return null;
        }
        return dbHelper;
    }

    /**
     * Only the helper is replaced. The cached login response stays until something clears it.
     */
    public void initDbHelper(long userId) {
        dbHelper = DBManager.getDBHelper(userId);
    }

    /**
     * When a notification with this id already exists, it keeps the stored readStatus, so a
     * refreshed copy does not reset the read state. Otherwise the notification is inserted as new.
     */
    public void createOrUpdateNotificationWithReadStatusCheck(Notification notification) {
        try {
            List<Notification> notifications = getDbHelper().getNotificationDao().queryForEq("id", notification.getId());
            if ((notifications != null) && (notifications.size() > 0)) {
                notification.setReadStatus(notifications.get(0).getReadStatus());
                getDbHelper().getNotificationDao().update(notification);
            } else {
                getDbHelper().getNotificationDao().create(notification);
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Plain upsert. Unlike the method above, it overwrites readStatus with the incoming value.
     */
    public void createOrUpdateNotification(Notification notification) {
        try {
            getDbHelper().getNotificationDao().createOrUpdate(notification);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Uses the helper's own profile getter and writer. Setting state 4 moves the contact into
     * getContacts, and a missing profile is ignored.
     */
    public void updateToFriend(long id) {
        UserProfile contact = getDbHelper().getUserProfile(id);
        if (contact != null) {
            contact.setState(4);
            getDbHelper().createOrUpdateUserProfile(contact);
        }

    }

    /**
     * Updates only the listed columns of the row with this id. Every other column keeps its stored
     * value.
     */
    public void updateNotificationWhenFriendReqFinish(Notification notification) {
        try {
            UpdateBuilder<Notification, Long> updateBuilder = getDbHelper().getNotificationDao().updateBuilder();
            updateBuilder.updateColumnValue("needSysNotify", notification.isNeedSysNotify());
            updateBuilder.updateColumnValue("picture", notification.getPicture());
            updateBuilder.updateColumnValue("type", notification.getType());
            updateBuilder.updateColumnValue("displayActionButton", notification.isDisplayActionButton());
            updateBuilder.updateColumnValue("timestamp", notification.getTimestamp());
            updateBuilder.updateColumnValue("readStatus", notification.getReadStatus());
            updateBuilder.updateColumnValue("content", notification.getContent());
            updateBuilder.updateColumnValue("actionText", notification.getActionText());
            updateBuilder.where().eq("id", notification.getId());
            updateBuilder.update();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * True when at least one notification has this id. False on error.
     */
    public boolean existNotification(String id) {
        boolean existed = false;
        try {
            QueryBuilder<Notification, Long> queryBuilder = getDbHelper().getNotificationDao().queryBuilder();
            queryBuilder.where().eq("id", id);
            if (queryBuilder.countOf() > 0) {
                existed = true;
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }

        return existed;
    }

    /**
     * Stored by the helper, not in a DAO table.
     */
    public void updateLastNotifTime(long timestamp) {
        getDbHelper().setUserLastNotifTime(timestamp);
    }

    public void updateLastSyncDataTime(long timestamp) {
        getDbHelper().setUserLastSyncDataTime(timestamp);
    }

    /**
     * Finds the file by favoriteId and stores the public id. SQL errors are swallowed.
     */
    public void updateVodPublicUrl(long id, long device, String publicID) {
        try {
            VodFile vodFile = getVodFileByFavoriteId(id);
            if(vodFile != null) {
                vodFile.setPublicID(publicID);
                getDbHelper().getVodFileDao().update(vodFile);
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Primary-key lookup, then rename. A missing row or an SQL error does nothing.
     */
    public void updateVodDisplayName(long vodId, String displayName) {
        try {
            VodFile vodFile = getDbHelper().getVodFileDao().queryForId(vodId);
            if (vodFile != null) {
                vodFile.setDisplayName(displayName);
                getDbHelper().getVodFileDao().update(vodFile);
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Renames the device if its row exists. Errors are swallowed.
     */
    public void updateNemoName(String displayName, long device) {
        try {


            UserDevice userDevice = getDbHelper().getUserDeviceDao().queryForId(device);
            if (userDevice != null) {
                userDevice.setDisplayName(displayName);
                getDbHelper().getUserDeviceDao().update(userDevice);
            }
        } catch (SQLException e) {
        }

    }

    /**
     * Needs a login user. True only when the device row exists and its owner id equals the login
     * user's id. SQL errors give false.
     */
    public boolean isMyDevice(long id) {
        long uid = getLoginUser().getId();
        UserDevice userDevice = null;
        try {
            userDevice = getDbHelper().getUserDeviceDao().queryForId(id);
            if (userDevice != null && userDevice.getUserProfileID() == uid) {
                return true;
            }
        } catch (SQLException e) {
        }
        return false;
    }

	/**
	 * Upserts one album. Null is skipped.
	 */
	public void createOrUpdateAlbum(Album album) {
		if (null != album) {
			try {
				getDbHelper().getAlbumDao().createOrUpdate(album);
			} catch (Exception e) {
				LogWriter.error("sql error when save nemo album ", e);
			}
		}
	}

	@SuppressWarnings("unused")
	public void createOrUpdateAlbumItem(AlbumItem item) {
		if (null != item) {
			try {
				getDbHelper().getAlbumItemDao().createOrUpdate(item);
			} catch (Exception e) {
				LogWriter.error("sql error when save nemo album ", e);
			}
		}
	}

	/**
	 * Upserts all items in one batch. Null is skipped.
	 */
	public void createOrUpdateAlbumItems(final List<AlbumItem> items) {
		if (null != items) {

			try {
				getDbHelper().getAlbumItemDao().callBatchTasks(new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						for (AlbumItem item : items) {
							getDbHelper().getAlbumItemDao().createOrUpdate(item);
						}
						return null;
					}
				});
			} catch (Exception e) {
				LogWriter.error("sql error", e);
			}

		}
	}

	/**
	 * Album rows and item rows are both keyed by recordid, so this removes an album together with
	 * all its items.
	 */
	public void deleteAlbum(String recordId) {
		try {
			DeleteBuilder<Album, Long> deleteBuilder = getDbHelper().getAlbumDao().deleteBuilder();
			deleteBuilder.where().eq("recordid", recordId);
			deleteBuilder.delete();
			DeleteBuilder<AlbumItem, Long> itemDelete = getDbHelper().getAlbumItemDao().deleteBuilder();
			itemDelete.where().eq("recordid", recordId);
			itemDelete.delete();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Deletes only the device's album rows. Their items stay in the item table.
	 */
	public void deleteAlbumByNemoId(long nemoId) {
		try {
			DeleteBuilder<Album, Long> deleteBuilder = getDbHelper().getAlbumDao().deleteBuilder();
			deleteBuilder.where().eq("nemoid", nemoId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}
	
	/**
	 * When readed is true, copies the local hasRead onto the incoming album. It then deletes the
	 * local album and all its items, so only the new items remain. Both branches upsert the album
	 * and then the items. When readed is false, old items that are not in the new list are kept.
	 */
	public void createOrUpdateAlbumAndItems(boolean readed, Album album, List<AlbumItem> items) {
		if (null != items && null != album) {
			    if (readed) {
			    	Album localAlbum = queryAlbumByRecordId(album.getRecordid());
			    	if (localAlbum != null) {
			    		album.setHasRead(localAlbum.isHasRead());
			    	}
			        deleteAlbum(album.getRecordid());
				}
				createOrUpdateAlbum(album);
				createOrUpdateAlbumItems(items);
		}
	}

	/**
	 * Syncs a device's albums from the server; albumRestDatas must be non-null when albums is
	 * non-empty. A null or empty albums list changes nothing, and stale local albums are kept.
	 */
	public void saveAlbumsFromApi(long nemoId, List<Album> albums, List<AlbumRestData> albumRestDatas) {
		if (null != albums && albums.size() != 0) {
            List<Album> localAlbums = queryAlbums(nemoId);
            
			for (Album album : albums) {
                if (localAlbums != null && localAlbums.size() > 0) {
                    for (Album localAlbum : localAlbums) {
                        // Carries the local read flag onto the server copy, matched by record id.
                        if(localAlbum.getRecordid().equals(album.getRecordid())) {
                            album.setHasRead(localAlbum.isHasRead());
                            break;
                        }
                    }
                }
                
				// Deleting here, before the item loop below, drops stale items. The fresh items
				// are inserted afterwards and are not caught by these deletes.
				deleteAlbum(album.getRecordid());
				createOrUpdateAlbum(album);
			}
			for (AlbumRestData albumRestData : albumRestDatas) {
                List<AlbumItem> items = albumRestData.getItems();
				createOrUpdateAlbumItems(items);
			}
            // Local albums absent from the server list are deleted with their items.
            if (localAlbums != null && localAlbums.size() > 0) {
                for (Album localAlbum : localAlbums) {
                    boolean found = false;
                    for (Album albumFromServer : albums) {
                        if (localAlbum.getRecordid().equals(albumFromServer.getRecordid())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        deleteAlbum(localAlbum.getRecordid());
                    }
                }

            }

		}
	}
	
	/**
	 * Albums of a device, newest timestamp first. Null on error.
	 */
	public List<Album> queryAlbums(long nemoId) {
        List<Album> albums = null;
        try {
            QueryBuilder<Album, Long> queryBuilder = getDbHelper().getAlbumDao().queryBuilder();
            queryBuilder.where().eq("nemoid", nemoId);
            queryBuilder.orderBy("timestamp", false);
            albums = queryBuilder.query();
        } catch (SQLException e) {
            LogWriter.error("queryAlbums sql error", e);
        }
        return albums;
    }
	
	/**
	 * Upload rows of a device, highest id first. Null on error.
	 */
	public List<UploadFile> queryUploadFiles(long nemoId) {
	    List<UploadFile> uploadFiles = null;
	    try {
	        QueryBuilder<UploadFile, Long> queryBuilder = getDbHelper().getUploadFileDao().queryBuilder();
            queryBuilder.where().eq("nemoId", nemoId);
            queryBuilder.orderBy("id", false);
            uploadFiles = queryBuilder.query();
	    } catch (SQLException e) {
            LogWriter.error("queryUploadFiles sql error", e);
        }
	    return uploadFiles;
	}

	/**
	 * Unread files of one device. 0 on error.
	 */
	public long countUnreadVodFile(long deviceId) {
        long unreadCount = 0;
        try {
            QueryBuilder<VodFile, Long> queryBuilder = getDbHelper().getVodFileDao().queryBuilder();
            Where<VodFile, Long> where = queryBuilder.where();
            where.eq("device", deviceId);
            where.and().eq("hasRead", false);
            unreadCount = queryBuilder.countOf();
        } catch (SQLException e) {
            LogWriter.error("countUnreadVodFile sql error", e);
        }
        return unreadCount;
    }

    /**
     * Unread files on every device except deviceId, leaving out files the login user operated.
     * Called with 0 by getDeskTopBadgeCount.
     */
    public long countUnreadVodFileExclued(long deviceId){
        long unreadCount = 0;
        try {
            QueryBuilder<VodFile, Long> queryBuilder = getDbHelper().getVodFileDao().queryBuilder();
            Where<VodFile, Long> where = queryBuilder.where();
            where.not().eq("device", deviceId);
            where.and().eq("hasRead",false);
            where.and().not().eq("operator", getLoginUser().getId());
            unreadCount = queryBuilder.countOf();
        } catch (SQLException e) {
            LogWriter.error("countUnreadVodFile sql error", e);
        }
        return unreadCount;
    }

    /**
     * Unread albums of one device not operated by the login user.
     */
    public long countUnreadAlbum(long deviceId) {
        long unreadCount = 0;
        try {
            QueryBuilder<Album, Long> queryBuilder = getDbHelper().getAlbumDao().queryBuilder();
            Where<Album, Long> where = queryBuilder.where();
            where.eq("nemoid", deviceId);
            where.and().eq("hasRead", false);
            where.and().not().eq("operator", getLoginUser().getId());
            unreadCount = queryBuilder.countOf();
        } catch (SQLException e) {
            LogWriter.error("countUnreadAlbum sql error", e);
        }
        return unreadCount;
    }

    /**
     * Unread albums on all devices not operated by the login user. Used by the badge count.
     */
    public long countUnreadAlbum() {
        long unreadCount = 0;
        try {
            QueryBuilder<Album, Long> queryBuilder = getDbHelper().getAlbumDao().queryBuilder();
            Where<Album, Long> where = queryBuilder.where();
            where.eq("hasRead", false);
            where.and().not().eq("operator", getLoginUser().getId());
            unreadCount = queryBuilder.countOf();
        } catch (SQLException e) {
            LogWriter.error("countUnreadAlbum sql error", e);
        }
        return unreadCount;
    }

    /**
     * Sets the read flag on all of a device's files at once.
     */
    public void updateVodFileReadStatus(long deviceId, boolean hasRead){
        try {
            UpdateBuilder<VodFile, Long> updateBuilder = getDbHelper().getVodFileDao().updateBuilder();
            updateBuilder.updateColumnValue("hasRead",hasRead);
            updateBuilder.where().eq("device",deviceId);
            updateBuilder.update();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Sets the read flag on all of a device's albums at once.
     */
    public void updateAlbumReadStatus(long nemoId, boolean hasRead){
        try {
            UpdateBuilder<Album, Long> updateBuilder = getDbHelper().getAlbumDao().updateBuilder();
            updateBuilder.updateColumnValue("hasRead",hasRead);
            updateBuilder.where().eq("nemoid",nemoId);
            updateBuilder.update();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * First album with this record id, or null when there is none or the query fails.
     */
    public Album queryAlbumByRecordId(String albumRecordId) {
        try {
            QueryBuilder<Album, Long> queryBuilder = getDbHelper().getAlbumDao().queryBuilder();
            queryBuilder.where().eq("recordid", albumRecordId);
            List<Album> albums = queryBuilder.query();
            if (albums != null && albums.size() > 0) {
                return albums.get(0);
            }
        } catch (SQLException e) {
            LogWriter.error("queryAlbums sql error", e);
        }
        return null;
    }
    
	/**
	 * The album's items, oldest timestamp first.
	 */
	public List<AlbumItem> queryAlbumItemByRecordID(String albumRecordId) {
		List<AlbumItem> items = null;
		try {
			QueryBuilder<AlbumItem, Long> queryBuilder = getDbHelper().getAlbumItemDao().queryBuilder();
			queryBuilder.where().eq("recordid", albumRecordId);
			queryBuilder.orderBy("timestamp", true);
			items = queryBuilder.query();
		} catch (SQLException e) {
			LogWriter.error("queryAlbumItemByRecordID sql error", e);
		}
		return items;
	}

	public List<VodFile> queryVodFilesByNemoId(long nemoId) {
		List<VodFile> vodFiles = null;
		try {
			QueryBuilder<VodFile, Long> queryBuilder = getDbHelper().getVodFileDao().queryBuilder();
			queryBuilder.where().eq("device", nemoId);
			queryBuilder.orderBy("startTime", false);
			vodFiles = queryBuilder.query();
		} catch (SQLException e) {
			LogWriter.error("queryVodfiles sql error", e);
		}
		return vodFiles;
	}
    
	/**
	 * Files stored with device 0, newest first. Device 0 is also the value
	 * countUnreadVodFileExclued(0) leaves out.
	 */
	public List<VodFile> queryHomelessVod() {
		List<VodFile> vodFiles = null;
		try {
			QueryBuilder<VodFile, Long> queryBuilder = getDbHelper().getVodFileDao().queryBuilder();
			queryBuilder.where().eq("device", 0);
			queryBuilder.orderBy("startTime", false);
			vodFiles = queryBuilder.query();
		} catch (SQLException e) {
			LogWriter.error("queryHomelessVod sql error", e);
		}
		return vodFiles;
	}

	/**
	 * Newest device-0 file, limited to one row.
	 */
	public VodFile queryLatestHomelessVod() {
		VodFile vodFile = null;
		try {
			QueryBuilder<VodFile, Long> queryBuilder = getDbHelper().getVodFileDao().queryBuilder();
			queryBuilder.where().eq("device", 0);
			queryBuilder.orderBy("startTime", false).limit(1l);
			vodFile = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			LogWriter.error("queryLatestHomelessVod sql error", e);
		}
		return vodFile;
	}
	
	public void createOrUpdateUploadFile(UploadFile uploadFile) {
	    if (uploadFile != null) {
	        try {
                getDbHelper().getUploadFileDao().createOrUpdate(uploadFile);
            } catch (Exception e) {
                LogWriter.error("sql error saveUploadFile ", e);
            }
	    }
	}
	
	/**
	 * Matches the status column against the given string, in ascending id order.
	 */
	public List<UploadFile> queryUploadFile(String nemoId) {
        List<UploadFile> uploadFiles = null;
        try {
            QueryBuilder<UploadFile, Long> queryBuilder = getDbHelper().getUploadFileDao().queryBuilder();
            queryBuilder.where().eq("status", nemoId);
            queryBuilder.orderBy("id", true);
            uploadFiles = queryBuilder.query();
        } catch (SQLException e) {
            LogWriter.error("sql error getUploadFiles", e);
        }
        return uploadFiles;
	}

	public void deleteUploadFile(long id) {
	    try {
	        getDbHelper().getUploadFileDao().deleteById(id);
	    } catch (SQLException e) {
	        LogWriter.error("sql error", e);
	    }
	}

    /**
     * Deletes upload rows that match both the device and the record id.
     */
    public void deleteUploadFile(long nemoId, String recordId) {
        try {
            DeleteBuilder<UploadFile, Long> deleteBuilder = getDbHelper().getUploadFileDao().deleteBuilder();
            Where<UploadFile, Long> where = deleteBuilder.where();
            where.eq("nemoId", nemoId);
            where.and().eq("recordid", recordId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    public void deleteUploadFileByNemoId(long nemoId) {
        try {
            DeleteBuilder<UploadFile, Long> deleteBuilder = getDbHelper().getUploadFileDao().deleteBuilder();
            Where<UploadFile, Long> where = deleteBuilder.where();
            where.eq("nemoId", nemoId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Clears a device's files, albums and upload rows. Album items are not deleted by these calls.
     */
    public void deleteFamilyAlbumByNemoId(long nemoId) {
        deleteVodFileByDevice(nemoId);
        deleteAlbumByNemoId(nemoId);
        deleteUploadFileByNemoId(nemoId);
    }

    public UploadFile queryUploadFile(long id) {
        UploadFile uploadFile = null;
        try {
            uploadFile = getDbHelper().getUploadFileDao().queryForId(id);
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return uploadFile;
    }

    /**
     * First upload row for the device and record pair, or null.
     */
    public UploadFile queryUploadFile(long nemoId, String recordId) {
        UploadFile uploadFile = null;
        try {
            QueryBuilder<UploadFile, Long> queryBuilder = getDbHelper().getUploadFileDao().queryBuilder();
            Where<UploadFile, Long> where = queryBuilder.where();
            where.eq("nemoId", nemoId);
            where.and().eq("recordid", recordId);
            List<UploadFile> uploadFiles = queryBuilder.query();
            if (uploadFiles != null && uploadFiles.size() > 0) {
                uploadFile = uploadFiles.get(0);
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return uploadFile;
    }

    /**
     * Newest album of the device by timestamp, or null.
     */
    public Album getLatestAlbum(long nemoId) {
        Album album = null;
        try {
            QueryBuilder<Album, Long> queryBuilder = getDbHelper().getAlbumDao().queryBuilder();
            queryBuilder.where().eq("nemoid", nemoId);
            queryBuilder.orderBy("timestamp",false).limit(1l);
            List<Album> albums = queryBuilder.query();
            if (albums != null && albums.size() > 0) {
                album = albums.get(0);
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return album;
    }
    
    /**
     * Newest file of the device by timestamp, or null.
     */
    public VodFile getLatestVodFile(long nemoId) {
        VodFile vodFile = null;
        try {
            QueryBuilder<VodFile, Long> queryBuilder = getDbHelper().getVodFileDao().queryBuilder();
            queryBuilder.where().eq("device", nemoId);
            queryBuilder.orderBy("timestamp",false).limit(1l);
            List<VodFile> vodFiles = queryBuilder.query();
            if (vodFiles != null && vodFiles.size() > 0) {
                vodFile = vodFiles.get(0);
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return vodFile;
    }

    /**
     * Upload row with the highest id for the device, or null.
     */
    public UploadFile getLatestUploadFile(long id) {
        UploadFile uploadFile = null;
        try {
            QueryBuilder<UploadFile, Long> queryBuilder = getDbHelper().getUploadFileDao().queryBuilder();
            queryBuilder.where().eq("nemoId", id);
            queryBuilder.orderBy("id",false).limit(1l);
            List<UploadFile> uploadFiles = queryBuilder.query();
            if (uploadFiles != null && uploadFiles.size() > 0) {
                uploadFile = uploadFiles.get(0);
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        return uploadFile;
    }

    /**
     * Returns the active promotion, where startTime ≤ now ≤ expireTime, with the latest start.
     * Example: rows starting at 100 and 200, both still unexpired at now=300, give the one
     * starting at 200. Null when no row qualifies, the DAO is missing or any error occurs.
     */
    public Promotion getLatestPromotion() {
        Promotion promotion = null;
        try {
            Dao<Promotion, Long> promotionDao = getDbHelper().getPromotionDao();
            if (promotionDao == null){
                return null;
            }
            QueryBuilder<Promotion, Long> queryBuilder = promotionDao.queryBuilder();
            Where<Promotion, Long> where = queryBuilder.where();

            long currentTimeStamp = System.currentTimeMillis();
            where.ge("expireTime", currentTimeStamp);
            where.and().le("startTime",currentTimeStamp);

            queryBuilder.orderBy("startTime",false).limit(1l);
            List<Promotion> list = queryBuilder.query();
            if (null != list && list.size() > 0){
                promotion = list.get(0);
            }
        }catch (Exception e){
            LogWriter.error("sql error", e);
        }
        return promotion;
    }

    /**
     * Keeps only promotions whose startTime equals the argument.
     */
    public void deleteOtherPromotionsExclude(long startTime) {
        try {
            DeleteBuilder<Promotion, Long> deleteBuilder = getDbHelper().getPromotionDao().deleteBuilder();
            deleteBuilder.where().not().eq("startTime", startTime);
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    public void deleteAllPromotions() {
        try {
            DeleteBuilder<Promotion, Long> deleteBuilder = getDbHelper().getPromotionDao().deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * Promotions are matched by startTime. An existing match passes its hasRead to the incoming
     * copy, and both branches then upsert it.
     */
    public void createOrUpdatePromotion(Promotion promotion){
        if (promotion != null){
            try {
                QueryBuilder<Promotion, Long> queryBuilder = getDbHelper().getPromotionDao().queryBuilder();
                queryBuilder.where().eq("startTime",promotion.getStartTime());
                List<Promotion> list = queryBuilder.query();
                if (list != null && list.size() > 0){
                    Promotion local = list.get(0);
                    promotion.setHasRead(local.isHasRead());
                    getDbHelper().getPromotionDao().createOrUpdate(promotion);
                }else {
                    getDbHelper().getPromotionDao().createOrUpdate(promotion);
                }
            }catch (Exception e){
                LogWriter.error("sql error", e);
            }
        }
    }

    /**
     * No where clause, so every promotion is marked read.
     */
    public void updatePromotion2HasRead(){
        try {
            UpdateBuilder<Promotion, Long> updateBuilder = getDbHelper().getPromotionDao().updateBuilder();
            updateBuilder.updateColumnValue("hasRead", true);
            updateBuilder.update();
        }catch (SQLException e){
            LogWriter.error("sql error", e);
        }
    }

    /**
     * The single layer-operation row at id 1.
     */
    public LayerOperation queryLayerOperation(){
        LayerOperation operation = null;
        try {
            operation = getDbHelper().getLayerOperationDao().queryForId(1L);
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
        return operation;
    }
    
    /**
     * First meeting room whose id column matches the string.
     */
    public CloudMeetingRoom getCmr(String cmrId){
    	CloudMeetingRoom cmr = null;
    	try {
        	QueryBuilder<CloudMeetingRoom, Long> qb = getDbHelper().getCloudMeetingRoomDao().queryBuilder();
            qb.where().eq("id", cmrId);
            cmr = qb.queryForFirst();
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
        return cmr;
    }

    public boolean existCmr(String cmrId){
        boolean result = false;
        try {
        	QueryBuilder<CloudMeetingRoom, Long> qb = getDbHelper().getCloudMeetingRoomDao().queryBuilder();
            qb.where().eq("id", cmrId);
            if(qb.countOf() > 0){
            	result = true;
            }
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
        return result;
    }
    
    /**
     * Empty list on error, so getWrappedDevices can iterate the result directly.
     */
    public List<CloudMeetingRoom> getCmrs(){
        List<CloudMeetingRoom> cmrs = null;
        try {
        	QueryBuilder<CloudMeetingRoom, Long> qb = getDbHelper().getCloudMeetingRoomDao().queryBuilder();
            cmrs = qb.query();
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
            cmrs = new ArrayList<CloudMeetingRoom>();
        }
        return cmrs;
    }
    
    public void createOrUpdateCmr(CloudMeetingRoom cmr) {
    	try {
            getDbHelper().getCloudMeetingRoomDao().createOrUpdate(cmr);
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
	}
    
    public void deleteCmr(String cmrId) {
        try {
            DeleteBuilder<CloudMeetingRoom, Long> deleteBuilder = getDbHelper().getCloudMeetingRoomDao().deleteBuilder();
            deleteBuilder.where().eq("id", cmrId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
    }
    
    /**
     * Deletes every meeting room.
     */
    public void deleteCmr() {
        try {
            DeleteBuilder<CloudMeetingRoom, Long> deleteBuilder = getDbHelper().getCloudMeetingRoomDao().deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
    }

    public void createOrUpdateLayerOperation(LayerOperation layerOperation){
        try {
            getDbHelper().getLayerOperationDao().createOrUpdate(layerOperation);
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
    }

    public void deleteLayerOperation(){
        try {
            getDbHelper().getLayerOperationDao().deleteBuilder().delete();
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
    }

    /**
     * Marks the single row 1 read if it exists.
     */
    public void updateLayerOperation2HasRead(){
        try {
            LayerOperation operation = getDbHelper().getLayerOperationDao().queryForId(1L);
            if (null != operation){
                operation.setHasRead(true);
                getDbHelper().getLayerOperationDao().createOrUpdate(operation);
            }
        }catch (SQLException e){
            LogWriter.error("sql exception, ", e);
        }
    }

    /**
     * Read from the system database, the same place the active user is tracked, not from the
     * per-user one.
     */
    public WelcomeOperation queryWelcomeOperation(){
        WelcomeOperation operation = null;
        try {
            operation = DBManager.getSysDbHelper().getWelcomeOperationDao().queryForId(1L);
        }catch (SQLException e){
            LogWriter.error("sql exception, ", e);
        }
        return operation;
    }

    /**
     * Oldest startTime first. On error the initial empty list is returned.
     */
    public List<CallRecord> queryCallRecord(){
        List<CallRecord> callRecords = new ArrayList<>();
        try {
            QueryBuilder<CallRecord, Long> queryBuilder = getDbHelper().getCallRecordDao().queryBuilder();
            queryBuilder.orderBy("startTime", true);
            callRecords = queryBuilder.query();
        }catch (SQLException e){
            LogWriter.error("sql exception, ", e);
        }
        return callRecords;
    }

    /**
     * Sets hasRead to 0 on every call record.
     */
    public void updateCallRecordHasRead(){
        try {
            UpdateBuilder<CallRecord,Long> updateBuilder = getDbHelper().getCallRecordDao().updateBuilder();
            updateBuilder.updateColumnValue("hasRead",0);
            updateBuilder.update();
        }catch (SQLException e){
            LogWriter.error("sql error", e);
        }

    }

    /**
     * Total number of call records. The ordering does not change the count.
     */
    public long countOfCallRecord(){
        long ret = 0;
        try {
            QueryBuilder<CallRecord, Long> queryBuilder = getDbHelper().getCallRecordDao().queryBuilder();
            queryBuilder.orderBy("startTime", true);
            ret = queryBuilder.countOf();
        }catch (SQLException e){
            LogWriter.error("sql exception, ", e);
        }
        return ret;
    }

    /**
     * First record with this dialed number, or null.
     */
    public CallRecord queryCallRecordByNumber(String dailNumber) {

        try {
            QueryBuilder<CallRecord, Long> queryBuilder = getDbHelper().getCallRecordDao().queryBuilder();
            queryBuilder.where().eq("dailNumber", dailNumber);
            List<CallRecord> list = queryBuilder.query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
        return null;
    }

    /**
     * Written to the system database, like queryWelcomeOperation.
     */
    public void createOrUpdateWelcomeOperation(WelcomeOperation operation){
        try {
            DBManager.getSysDbHelper().getWelcomeOperationDao().createOrUpdate(operation);
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
    }

    public void deleteWelcomeOperation(){
        try {
            DBManager.getSysDbHelper().getWelcomeOperationDao().deleteBuilder().delete();
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
    }

    /**
     * 初始是否有诊断建议
     */
    public boolean hasUnreadNemoNettoolAdvice(long nemoId) {
        // True when the nemo has advice that is unread and whose expireTime is now or later.
        boolean result = false;
        try {
            QueryBuilder<NemoNettoolAdvice, Long> queryBuilder = getDbHelper().getNemoNettoolAdviceDao().queryBuilder();
            Where<NemoNettoolAdvice, Long> where = queryBuilder.where();
            where.eq("nemoId", nemoId);
            where.and().eq("hasRead", false);
            where.and().ge("expireTime", System.currentTimeMillis());
            if (queryBuilder.countOf() > 0) {
                result = true;
            }
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
        return result;
    }

    /**
     * First unread, unexpired advice for the nemo, or null.
     */
    public NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long nemoId) {
        NemoNettoolAdvice nemoNettoolAdvice = null;
        try {
            QueryBuilder<NemoNettoolAdvice, Long> queryBuilder = getDbHelper().getNemoNettoolAdviceDao().queryBuilder();
            Where<NemoNettoolAdvice, Long> where = queryBuilder.where();
            where.eq("nemoId", nemoId);
            where.and().eq("hasRead", false);
            where.and().ge("expireTime", System.currentTimeMillis());
            nemoNettoolAdvice = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
        return nemoNettoolAdvice;
    }

    /**
     * Marks every advice row of the nemo read.
     */
    public void updateNemoNettoolAdvice2HasRead(long nemoId){
        try {
            UpdateBuilder<NemoNettoolAdvice,Long> updateBuilder = getDbHelper().getNemoNettoolAdviceDao().updateBuilder();
            updateBuilder.updateColumnValue("hasRead", true);
            updateBuilder.where().eq("nemoId", nemoId);
            updateBuilder.update();
        }catch (SQLException e){
            LogWriter.error("sql exception, ", e);
        }
    }

    /**
     * 诊断结果，每个nemo始终保持一条
     * @param nemoNettoolAdvice
     */
    public void saveNemoNettoolAdviceWithDeleteOldByNemoId(NemoNettoolAdvice nemoNettoolAdvice) {
        // Deletes every advice row for the nemo id when one exists, then upserts the new row.
        try {
            Dao<NemoNettoolAdvice, Long> nemoNettoolAdviceDao = getDbHelper().getNemoNettoolAdviceDao();
            QueryBuilder<NemoNettoolAdvice, Long> queryBuilder = nemoNettoolAdviceDao.queryBuilder();
            queryBuilder.where().eq("nemoId", nemoNettoolAdvice.getNemoId());
            NemoNettoolAdvice oldElement = queryBuilder.queryForFirst();
            if (null != oldElement){
                DeleteBuilder<NemoNettoolAdvice, Long> deleteBuilder = nemoNettoolAdviceDao.deleteBuilder();
                deleteBuilder.where().eq("nemoId", nemoNettoolAdvice.getNemoId());
                deleteBuilder.delete();
            }
            nemoNettoolAdviceDao.createOrUpdate(nemoNettoolAdvice);
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
    }

    /**
     * Applies only when exactly one circle exists. Returns true if the login user manages it.
     * Otherwise the login user's member privacy decides, and a null privacy counts as false. Any
     * other circle count gives false.
     */
    public boolean isAdminOrIsPrivacyOnlyOneNemo() {
        if (countNemoCircle() == 1) {
            NemoCircle nemoCircle = queryNemoCircle().get(0);
            if (nemoCircle.getManager().getId() == getLoginUser().getId()) {
                return true;
            } else {
                for (UserNemoCircle userNemoCircle : nemoCircle.getUsers()) {
                    if (userNemoCircle.getUser() != null && userNemoCircle.getUser().getId()
                            == getLoginUser().getId()) {
                        return userNemoCircle.getPrivacy() == null ? false : userNemoCircle.getPrivacy();
                    }
                }
            }
        }
        return false;
    }

}
