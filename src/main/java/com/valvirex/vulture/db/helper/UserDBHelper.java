/*
 * Opens one SQLite database per user through ORMLite, naming the file after the user id. getHelper
 * hands out a single static instance and counts each caller, so close releases connections and
 * cached DAOs only when the count returns to zero. On a new file onCreate builds every entity
 * table. On an older file onUpgrade hands off to onFamilyUpgrade, which runs version-gated schema
 * steps in ascending order and copies rows for version 96 from the database returned by
 * DBManager.getSysDbHelper(). Lazy getters cache one Dao per entity, and the timestamp helpers
 * share the single LastSocketRegTime row with id 1.
 */
package com.valvirex.vulture.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.log.LogWriter;

import com.valvirex.vulture.api.business.CallRecord;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import rest.data.Album;
import rest.data.AlbumItem;
import rest.data.CloudMeetingRoom;
import rest.data.Config;
import rest.data.DeviceNemoCircle;
import rest.data.KeyNemoEvent;
import rest.data.LastSocketRegTime;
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

/**
 * As an ORMLite open helper, it has the Android framework call onCreate or onUpgrade when a
 * readable or writable database is first requested, not when the constructor runs.
 */
public class UserDBHelper extends OrmLiteSqliteOpenHelper {
    
    // suffix of the database file name; this is a db for one user,
    // so the user id is put in front of it
    private static final String DB_SUFFIX = "_db.db";
    // any time you make changes to your database objects, you may have to
    // increase the database version
    public static final int DATABASE_VERSION = 123;
    
    /**
     * Counts getHelper calls not yet matched by close. Both getHelper and close change it while
     * holding the UserDBHelper class lock, so reads and writes of the counter and of helper happen
     * under that one lock.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);
    /**
     * Shared instance. Once built it keeps the file of the id that first created it, and later
     * getHelper calls get it back whatever id they pass, until close sets it back to null.
     */
    private static UserDBHelper helper = null;
    
    /**
     * Cached Dao, null until getUserProfileDao first builds it; getUserProfile and
     * createOrUpdateUserProfile reach it through that getter.
     */
    private Dao<UserProfile, Long> userProfileDao;
    /**
     * Filled by getConfigDao and written through createOrUpdateUserDeviceConfig, where each config
     * row shares its device's id.
     */
    private Dao<Config, Long> configDao;
    /**
     * Filled by getUserDeviceDao; saveSyncDeviceListResponse both deletes and writes through it
     * inside one batch.
     */
    private Dao<UserDevice, Long> userDeviceDao;
    /**
     * Filled by getLoginRespDao; row 1 of this table is read to find the device that a sync must
     * keep.
     */
    private Dao<LoginResponse, Long> loginRespDao;
    private Dao<NemoCircle, Long> nemoCircleDao;
    private Dao<UserNemoCircle, Long> userNemoCircleDao;
    private Dao<DeviceNemoCircle, Long> deviceNemoCircleDao;
    /**
     * The vodfile table behind this Dao was rebuilt by the below-99 upgrade step and gained
     * meetingRoomId in the below-123 step.
     */
    private Dao<VodFile, Long> vodFileDao;
    private Dao<KeyNemoEvent, Long> keyNemoEventDao;
    /**
     * Backs both timestamp pairs of getters and setters, which all read or write the row with id
     * 1.
     */
    private Dao<LastSocketRegTime, Long> lastSocketRegTimeDao;
    private Dao<VodStorageSpace, Long> vodStorageSpaceDao;
    private Dao<ServerConfigResponse, Long> serverConfigRespDao;

    
    /**
     * Cached Dao for UserConfig rows, filled by getUserConfigDao; the userconfig table gained
     * embedAEC and audioSource in the below-115 step.
     */
    private Dao<UserConfig, Long> userConfigSpaceDao;
    
    /*
     * fragment dao for vod page
     */
    private Dao<Album, Long> albumDao;
    
    /**
     * Cached Dao for AlbumItem rows, whose table the below-96 step creates with a text id as
     * primary key.
     */
    private Dao<AlbumItem, Long> albumItemDao;
   
    
    /**
     * Cached Dao for UploadFile rows; the table keys on a BIGINT id and keeps a retryTimes counter
     * per row.
     */
    private Dao<UploadFile, Long> uploadFileDao;

    /**
     * Cached Dao for Promotion rows, whose table keyed on startTime when created and gained an id
     * column in the below-101 step.
     */
    private Dao<Promotion, Long> promotionDao;
    /**
     * Cached Dao for Notification rows; the notification table was rebuilt by the below-99 step
     * with a text id key.
     */
    private Dao<Notification, Long> notificationDao;

    /*
     * fragment dao for layer operation
     */
    private Dao<LayerOperation, Long> layerOperationDao;

    /**
     * Cached Dao for CallRecord rows; the below-116 step rebuilt that table keyed on remoteUrl.
     */
    private Dao<CallRecord, Long> callRecordDao;

    /**
     * Cached Dao for NemoNettoolAdvice rows, whose table was added below 106 and gained expireTime
     * below 108.
     */
    private Dao<NemoNettoolAdvice, Long> nemoNettoolAdviceDao;

    /**
     * Cached Dao for CloudMeetingRoom; that table is created by onCreate or by the
     * createTableIfNotExists call that ends onFamilyUpgrade.
     */
    private Dao<CloudMeetingRoom, Long> cloudMeetingRoomDao;

    /**
     * Passes a null cursor factory and DATABASE_VERSION. When the file is first opened, the
     * framework compares its stored version with this value and runs onCreate or onUpgrade as
     * needed.
     */
    public UserDBHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    /**
     * Builds the helper on the first call and counts every call, so each getHelper must be matched
     * by one close. Example: two calls raise usageCounter to 2; the first close drops it to 1 and
     * keeps everything open, and the second drops it to 0 and closes.
     */
    public static synchronized UserDBHelper getHelper(Context context, long id) {
        // The id is used only here, to name the file. While an instance exists, a different id has
        // no effect.
        if (helper == null) {
            helper = new UserDBHelper(context, getUserDbName(id));
        }
        usageCounter.incrementAndGet();
        return helper;
    }

    
    /**
     * Appends DB_SUFFIX to the decimal form of the id; for example, id 42 gives the file name
     * 42_db.db.
     */
    private static String getUserDbName(long id) {
        StringBuilder sb = new StringBuilder();
        sb.append(id).append(DB_SUFFIX);
        return sb.toString();
    }

    /**
     * Runs only on a file with no stored version, and creates every entity table from its ORMLite
     * annotations in one pass. This covers the tables that onFamilyUpgrade otherwise adds step by
     * step, so a new install skips all migrations.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, UserProfile.class);
            TableUtils.createTable(connectionSource, Config.class);
            TableUtils.createTable(connectionSource, UserDevice.class);
            TableUtils.createTable(connectionSource, LoginResponse.class);
            TableUtils.createTable(connectionSource, NemoCircle.class);
            TableUtils.createTable(connectionSource, UserNemoCircle.class);
            TableUtils.createTable(connectionSource, DeviceNemoCircle.class);
            TableUtils.createTable(connectionSource, ServerConfigResponse.class);
            TableUtils.createTable(connectionSource, UserConfig.class);
            TableUtils.createTable(connectionSource, KeyNemoEvent.class);
            TableUtils.createTable(connectionSource, VodFile.class);
            TableUtils.createTable(connectionSource, Notification.class);
            TableUtils.createTable(connectionSource, LastSocketRegTime.class);
            TableUtils.createTable(connectionSource, VodStorageSpace.class);
            TableUtils.createTable(connectionSource, Album.class);
            TableUtils.createTable(connectionSource, AlbumItem.class);
            TableUtils.createTable(connectionSource, UploadFile.class);
            TableUtils.createTable(connectionSource, Promotion.class);
            TableUtils.createTable(connectionSource, LayerOperation.class);

            TableUtils.createTable(connectionSource, CallRecord.class);
            TableUtils.createTable(connectionSource, NemoNettoolAdvice.class);
            TableUtils.createTable(connectionSource, CloudMeetingRoom.class);

        } catch (SQLException e) {
            // The failure is only logged. Tables created before the failing one stay, and the
            // method returns normally, so the framework still records DATABASE_VERSION for the
            // file.
            LogWriter.error("Unable to create datbases", e);
        }
    }

    /**
     * Runs every block whose threshold is above oldVersion, top to bottom, so a file several
     * versions behind passes through each step in order. For example, oldVersion 110 runs the
     * blocks for below 111, 112 and so on up to 123, then the final CloudMeetingRoom check.
     * newVersion is not read.
     */
    private void onFamilyUpgrade(SQLiteDatabase database,
                                 ConnectionSource connectionSource, int oldVersion,
                                 int newVersion) {
        try {
            // Files older than 74 lose these tables and their rows and are rebuilt by onCreate.
            // The early return skips every later step, because onCreate already produces the
            // current schema.
            if (oldVersion < 74) {
                TableUtils.dropTable(connectionSource, UserProfile.class, true);
                TableUtils.dropTable(connectionSource, Config.class, true);
                TableUtils.dropTable(connectionSource, UserDevice.class, true);
                TableUtils.dropTable(connectionSource, LoginResponse.class, true);
                TableUtils.dropTable(connectionSource, NemoCircle.class, true);
                TableUtils.dropTable(connectionSource, UserNemoCircle.class, true);
                TableUtils.dropTable(connectionSource, DeviceNemoCircle.class, true);
                TableUtils.dropTable(connectionSource, ServerConfigResponse.class, true);
                TableUtils.dropTable(connectionSource, UserConfig.class, true);
                TableUtils.dropTable(connectionSource, KeyNemoEvent.class, true);
                TableUtils.dropTable(connectionSource, VodFile.class, true);
                TableUtils.dropTable(connectionSource, Notification.class, true);
                TableUtils.dropTable(connectionSource, LastSocketRegTime.class, true);
                TableUtils.dropTable(connectionSource, VodStorageSpace.class, true);
                TableUtils.dropTable(connectionSource, Album.class, true);
                TableUtils.dropTable(connectionSource, AlbumItem.class, true);
                TableUtils.dropTable(connectionSource, UploadFile.class, true);
                TableUtils.dropTable(connectionSource, Promotion.class, true);
                onCreate(database, connectionSource);
                return;
            }
            // Columns added by ALTER TABLE hold NULL on existing rows unless a DEFAULT is given,
            // as vodBrokerHost is here. The two notification tables created in this block key on
            // msgId and are dropped again by the below-99 block.
            if (oldVersion < 82) {
                // each versions has upgrade sql
                database.execSQL("ALTER TABLE devicenemocircle ADD COLUMN `privacy` SMALLINT");
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `faq` VARCHAR ");
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `newFetaure` VARCHAR ");
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `opennemos` VARCHAR");
                database
                        .execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `vodBrokerHost` VARCHAR DEFAULT 'https://www.vodbroker.example'");
                database.execSQL("ALTER TABLE userdevice ADD COLUMN `nemoNumber` VARCHAR");
                database.execSQL("ALTER TABLE userdevice ADD COLUMN `bindTime` BIGINT");
                database.execSQL("ALTER TABLE usernemocircle ADD COLUMN `privacy` SMALLINT");
                database.execSQL("DROP TABLE notification");
                database
                        .execSQL("CREATE TABLE `usernotification` (`actionText` VARCHAR , `content` VARCHAR , `type` VARCHAR , `title` VARCHAR , `picture` VARCHAR , `needSysNotify` SMALLINT , `msgId` BIGINT , `timestamp` BIGINT , `readStatus` INTEGER , `displayActionButton` SMALLINT , PRIMARY KEY (`msgId`) )");
                database
                        .execSQL("CREATE TABLE `nemonotification` (`actionText` VARCHAR , `content` VARCHAR , `type` VARCHAR , `title` VARCHAR , `requesterphone` VARCHAR , `requesterNemoCircleName` VARCHAR , `picture` VARCHAR , `requesteeNemoCircleName` VARCHAR , `requestType` VARCHAR , `readStatus` INTEGER , `requesteeNemoId` BIGINT , `requesterId` BIGINT , `timestamp` BIGINT , `msgId` BIGINT , `needSysNotify` SMALLINT , `isPrivacy` SMALLINT , `displayActionButton` SMALLINT , PRIMARY KEY (`msgId`) )");
            }
            // Besides adding columns, this block creates the album, albumitem, uploadfile and
            // promotion tables with hand-written DDL whose column names must match the entity
            // fields ORMLite maps.
            if (oldVersion < 96) {
                database.execSQL("ALTER TABLE devicenemocircle ADD COLUMN `adminDisplayName` VARCHAR");
                database.execSQL("ALTER TABLE devicenemocircle ADD COLUMN `nemoNumber` VARCHAR");
                database.execSQL("ALTER TABLE keynemoevent ADD COLUMN `operator` BIGINT ");
                database.execSQL("ALTER TABLE keynemoevent ADD COLUMN `openToCircle` SMALLINT");
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `albumServerClearPrefix` VARCHAR");
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `imageUpload` VARCHAR");
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `stunserver` VARCHAR ");
                database.execSQL("ALTER TABLE usernotification ADD COLUMN `message` VARCHAR");
                database.execSQL("ALTER TABLE usernotification ADD COLUMN `sourceNemoNumber` VARCHAR");
                database.execSQL("ALTER TABLE usernotification ADD COLUMN `sourceNemoName` VARCHAR");
                database.execSQL("ALTER TABLE usernotification ADD COLUMN `requesteeId` BIGINT");
                database.execSQL("ALTER TABLE usernotification ADD COLUMN `requesteeName` VARCHAR");
                database.execSQL("ALTER TABLE usernotification ADD COLUMN `requesteePic` VARCHAR");
                database.execSQL("ALTER TABLE usernotification ADD COLUMN `sourceNemoId` BIGINT");
                database.execSQL("ALTER TABLE vodfile ADD COLUMN `timestamp` BIGINT ");
                database.execSQL("ALTER TABLE vodfile ADD COLUMN `operator` BIGINT");
                database.execSQL("ALTER TABLE vodfile ADD COLUMN `openToCircle` SMALLINT");
                database.execSQL("ALTER TABLE vodfile ADD COLUMN `hasRead` SMALLINT");
                database
                        .execSQL("CREATE TABLE `album` (`channel` VARCHAR, `recordid` VARCHAR, `hasRead` SMALLINT, `nemoid` BIGINT, `operator` BIGINT , `count` BIGINT, `timestamp` BIGINT, PRIMARY KEY (`recordid`) )");
                database
                        .execSQL("CREATE TABLE `albumitem` (`album_id` VARCHAR, `displayName` VARCHAR, `id` VARCHAR, `recordid` VARCHAR, `thumbnail` VARCHAR , `type` VARCHAR, `url` VARCHAR, PRIMARY KEY (`id`) )");
                database
                        .execSQL("CREATE TABLE `uploadfile` (`uploadFiles` VARCHAR, `status` VARCHAR, `recordid` VARCHAR, `retryTimes` INTEGER, `nemoId` BIGINT, `id` BIGINT, PRIMARY KEY (`id`) )");
                database
                        .execSQL("CREATE TABLE `promotion` (`activityUrl` VARCHAR, `thumbnail` VARCHAR, `text` VARCHAR, `startTime` BIGINT, `expireTime` BIGINT, `hasRead` SMALLINT, PRIMARY KEY (`startTime`) )");

            }

            // Uses == rather than <, so only a file stored exactly at version 96 has its core
            // tables recreated and refilled by doSpecial96. Such a file skips the below-96 block
            // above and then runs every later block.
            if (oldVersion == 96) {
                doSpecial96(database);
            }
            // The server config gains two page URL columns, and config gains enableAutoRecord, all
            // left NULL on existing rows.
            if (oldVersion < 98) {
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `nemoConfigPageUrl` VARCHAR");
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `nemoConfigHelpPageUrl` VARCHAR");
                database.execSQL("ALTER TABLE config ADD COLUMN `enableAutoRecord` VARCHAR");
            }
            // Drops the notification tables and creates a single notification table keyed on a
            // text id, so stored notifications are discarded here. IF EXISTS keeps each drop from
            // failing when the table is already gone.
            if (oldVersion < 99) {
                database.execSQL("DROP TABLE IF EXISTS usernotification");
                database.execSQL("DROP TABLE IF EXISTS nemonotification");
                database.execSQL("DROP TABLE IF EXISTS notification");
                database
                        .execSQL("CREATE TABLE `notification` (`id` VARCHAR, `actionText` VARCHAR, `content` VARCHAR, `type` VARCHAR, `title` VARCHAR, `message` VARCHAR, " +
                                "`requesterUserPhone` VARCHAR," +
                                "`nemoRequestType` VARCHAR," +
                                "`picture` VARCHAR," +
                                "`requesterNemoNumber` VARCHAR," +
                                "`requesteeNemoCircleName` VARCHAR," +
                                "`requesterNemoDisplayName` VARCHAR," +
                                "`requesteeUserDisplayName` VARCHAR," +
                                "`requesterNemoCircleName` VARCHAR," +
                                "`requesteeUserPicture` VARCHAR," +
                                "`displayActionButton` SMALLINT," +
                                "`requesteeUserId` BIGINT," +
                                "`requesterNemoDeviceId` BIGINT," +
                                "`requesteeNemoDeviceId` BIGINT," +
                                "`requesterId` BIGINT," +
                                "`requesterUserId` BIGINT," +
                                "`timestamp` BIGINT," +
                                "`needSysNotify` SMALLINT," +
                                "`isPrivacy` SMALLINT," +
                                "`readStatus` INTEGER," +
                                "PRIMARY KEY (`id`) )");

                // Adds the column that getUserLastSyncDataTime and setUserLastSyncDataTime read
                // and write on row 1.
                database.execSQL("ALTER TABLE lastsocketregtime ADD COLUMN `lastSyncDataTimestamp` BIGINT");

                // vodfile and keynemoevent are dropped and recreated with new keys, favoriteId and
                // fileId, so their cached rows are lost and must be fetched again.
                database.execSQL("DROP TABLE IF EXISTS vodfile");
                database.execSQL("DROP TABLE IF EXISTS keynemoevent");

                database
                        .execSQL("CREATE TABLE `vodfile` (`favoriteId` BIGINT, `thumbnail` VARCHAR, `cryptoKey` VARCHAR, `startTimeText` VARCHAR, `deviceName` VARCHAR, `displayName` VARCHAR,"
                                +
                                "`recordingId` VARCHAR,`publicID` VARCHAR,`monthLabel` VARCHAR,`fileName` VARCHAR,`type` BIGINT,`id` BIGINT," +
                                "`endTime` BIGINT,`timestamp` BIGINT,`operator` BIGINT,`author` BIGINT,`duration` BIGINT,`device` BIGINT,`startTime` BIGINT," +
                                "`seqId` INTEGER," +
                                "`state` INTEGER," +
                                "`endTag` SMALLINT," +
                                "`openToCircle` SMALLINT," +
                                "`hasRead` SMALLINT," +
                                "PRIMARY KEY (`favoriteId`)" +
                                " )");

                database
                        .execSQL("CREATE TABLE `keynemoevent` (`fileId` BIGINT, `thumbnail` VARCHAR, `cryptoKey` VARCHAR, `author_display_name` VARCHAR, `recordingId` VARCHAR, `displayName` VARCHAR,"
                                +
                                "`fileName` VARCHAR," +
                                "`author` BIGINT," +
                                "`endTime` BIGINT," +
                                "`favoriteId` BIGINT," +
                                "`startTime` BIGINT," +
                                "`duration` BIGINT," +
                                "`device` BIGINT," +
                                "`operator` BIGINT," +
                                "`played` SMALLINT," +
                                "`openToCircle` SMALLINT," +
                                "`seqId` INTEGER," +
                                "`favority` SMALLINT," +
                                "`state` INTEGER," +
                                "`endTag` SMALLINT," +
                                "`type` INTEGER," +
                                "PRIMARY KEY (`fileId`)" +
                                " )");

                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `featurenemo` VARCHAR");
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `pstnOutNumbers` VARCHAR");
            }

            // Besides adding nemoType, this block resets the stored sync time to 0 through
            // setUserLastSyncDataTime, which goes through the ORMLite Dao. It relies on the
            // lastSyncDataTimestamp column added by the below-99 block for older files.
            if (oldVersion < 100) {
                database.execSQL("ALTER TABLE config ADD COLUMN `nemoType` VARCHAR");
                //clear up last sync timestamp
                setUserLastSyncDataTime(0);
            }

            // Promotion rows existing before this step get a NULL id.
            if (oldVersion < 101){
                database.execSQL("ALTER TABLE promotion ADD COLUMN `id` VARCHAR");
            }

            // Creates the layeroperation table keyed on a BIGINT id, matching the LayerOperation
            // entity that onCreate builds for new files.
            if (oldVersion < 102){
                database.execSQL("CREATE TABLE `layeroperation` (`id` BIGINT, `operationId` VARCHAR, `startTime` BIGINT, `expireTime` BIGINT, `displayDuration` BIGINT, `url` VARCHAR," +
                        "`image1` VARCHAR," +
                        "`image2` VARCHAR," +
                        "`frequency` SMALLINT," +
                        "`favoriteId` BIGINT," +
                        "`clickable` SMALLINT," +
                        "`targetType` SMALLINT," +
                        "`hasRead` SMALLINT," +
                        " PRIMARY KEY (`id`) )");
            }

            // Adds avatar to userdevice; existing devices get NULL until the next device sync
            // rewrites them.
            if(oldVersion<104){
                database.execSQL("ALTER TABLE userdevice ADD COLUMN `avatar` VARCHAR");
            }

            // The table is named CallRecord here and callrecord later. SQLite table names ignore
            // case, so the below-116 block's DROP TABLE callrecord removes this same table.
            if (oldVersion<105) {
                database.execSQL("CREATE TABLE `CallRecord` (`dailNumber` VARCHAR, `displayName` VARCHAR, `callStatus` VARCHAR, `startTime` BIGINT, `endTime` BIGINT, PRIMARY KEY (`dailNumber`) )");
            }

            // Creates nemonettooladvice keyed on a text id; the below-108 block then adds
            // expireTime to it.
            if (oldVersion < 106) {
                database.execSQL("CREATE TABLE `nemonettooladvice` (`id` VARCHAR, `nemoId` BIGINT, `hasRead` SMALLINT, `adviceType` SMALLINT, `createTime` BIGINT, PRIMARY KEY (`id`) )");
            }

            // Adds liveCustomerService to the single server config table with no default, so
            // existing rows hold NULL.
            if (oldVersion < 107) {
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `liveCustomerService` VARCHAR");
            }

            //add the expireTime col to db.
            if (oldVersion < 108) {
                // Added without a default, so advice rows stored before this step read back a NULL
                // expireTime.
                database.execSQL("ALTER TABLE nemonettooladvice ADD COLUMN `expireTime` BIGINT");
            }

            //add the useMode col to db.
            if (oldVersion < 109) {
                // Added as VARCHAR with no default, so existing config rows hold NULL for useMode.
                database.execSQL("ALTER TABLE config ADD COLUMN `useMode` VARCHAR");
            }

            // Both columns go onto the CallRecord table from the below-105 block. The below-116
            // block then rebuilds that table, so a file older than 116 does not keep these rows.
            if (oldVersion < 110) {
                //add the call type for meeting or p2p
                database.execSQL("ALTER TABLE CallRecord ADD COLUMN `callType` BIGINT");
                //add the picture url for call record
                database.execSQL("ALTER TABLE CallRecord ADD COLUMN `userPictureUrl` VARCHAR");

            }

            if (oldVersion < 111) {
                // DEFAULT '' gives existing server config rows an empty string rather than NULL
                // for nemoNumberHelpUrl.
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `nemoNumberHelpUrl` VARCHAR DEFAULT '' ");
            }

            if (oldVersion < 112) {
                // roompwd is added without a default; the below-116 rebuild gives it DEFAULT ''
                // anyway.
                database.execSQL("ALTER TABLE CallRecord ADD COLUMN `roompwd` VARCHAR");
            }

            if (oldVersion < 113){
                // tos gets an empty-string default, so readers of an upgraded row see '' rather
                // than NULL.
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `tos` VARCHAR DEFAULT '' ");
            }

            if (oldVersion < 114){
                // Existing config rows read hasObserverPermission as 0; cloudMeetingRoom on the
                // server config reads as ''.
                database.execSQL("ALTER TABLE config ADD COLUMN `hasObserverPermission` SMALLINT DEFAULT 0 ");
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `cloudMeetingRoom` VARCHAR DEFAULT '' ");
            }

            if (oldVersion < 115){
                // Both userconfig columns default to '', so rows already stored never return NULL
                // for them.
                database.execSQL("ALTER TABLE userconfig ADD COLUMN `embedAEC` VARCHAR DEFAULT '' ");
                database.execSQL("ALTER TABLE userconfig ADD COLUMN `audioSource` VARCHAR DEFAULT '' ");
            }

            // Replaces the call record table with one keyed on remoteUrl, with defaults on every
            // other column, which discards all stored call records.
            if (oldVersion < 116){

                database.execSQL("DROP TABLE callrecord");
                database.execSQL("CREATE TABLE `callrecord` (`remoteUrl` VARCHAR," +
                        "`dailNumber` VARCHAR DEFAULT '', " +
                        "`displayName` VARCHAR DEFAULT '', " +
                        "`callStatus` SMALLINT DEFAULT 0, " +
                        "`startTime` BIGINT DEFAULT 0," +
                        "`endTime` BIGINT DEFAULT 0," +
                        "`callType` SMALLINT DEFAULT 0," +
                        "`userPictureUrl` VARCHAR DEFAULT ''," +
                        "`roompwd` VARCHAR DEFAULT ''," +
                        "`deviceId` BIGINT DEFAULT 0," +
                        "`hasRead` BIGINT DEFAULT 0," +
                        "PRIMARY KEY (`remoteUrl`) )");
            }

            if (oldVersion < 117){
                // Blanks dailNumber on every call record row; with no WHERE clause, each row in
                // the table is affected.
                database.execSQL("UPDATE callrecord SET dailNumber='' ");
            }
            if (oldVersion < 118){
                // sharingServerUrl defaults to '' on rows stored before this step.
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `sharingServerUrl` VARCHAR DEFAULT '' ");
            }

            if (oldVersion < 119){

                // The three config flags default to 0, so config rows stored before this step read
                // them as false.
                database.execSQL("ALTER TABLE config ADD COLUMN `disableReminderIncall` SMALLINT DEFAULT 0 ");
                database.execSQL("ALTER TABLE config ADD COLUMN `contactObserverOnly` SMALLINT DEFAULT 0 ");
                database.execSQL("ALTER TABLE config ADD COLUMN `observerAutoMute` SMALLINT DEFAULT 0 ");

            }

            if (oldVersion < 120){

                // Same pattern as the block above: existing config rows get 0 for
                // disableRecordWhenMonitor.
                database.execSQL("ALTER TABLE config ADD COLUMN `disableRecordWhenMonitor` SMALLINT DEFAULT 0 ");
            }

            if (oldVersion < 121){
                // liveEntryUrl defaults to '' for the existing server config row.
                database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `liveEntryUrl` VARCHAR DEFAULT '' ");
            }

            if (oldVersion < 123 ){
                // There is no block for 122, so a file at version 122 runs only this step before
                // the final check.
                database.execSQL("ALTER TABLE vodfile ADD COLUMN `meetingRoomId` VARCHAR ");
            }

            // Reached on every upgrade past the below-74 return. createTableIfNotExists does
            // nothing when the table is already there, for example when onCreate made it.
            TableUtils.createTableIfNotExists(connectionSource, CloudMeetingRoom.class);
            

        } catch (SQLException e) {
            // An SQLException from TableUtils stops the remaining steps. It is only logged, so the
            // upgrade still finishes and the new version is stored.
            LogWriter.error("onUpgrade sql error ", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Logs both versions, then hands every schema step to onFamilyUpgrade.
        LogWriter.info("upgrade database from version " + oldVersion + " to new "
                + newVersion);
        onFamilyUpgrade(database, connectionSource, oldVersion, newVersion);
    }

    /**
     * Recreates seven core tables with explicit DDL, then fills each one from the same-named table
     * of the database returned by DBManager.getSysDbHelper(). The call lists which column
     * updateValues reads as which Java type.
     */
    private void doSpecial96(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE `config` (`autoRecord` VARCHAR , `receiveWatchNemoNotification` VARCHAR , `receiveCallNemoNotification` VARCHAR , `numInMultipleCall` INTEGER , `id` BIGINT , `numInCircle` INTEGER , PRIMARY KEY (`id`) )");
        database.execSQL("CREATE TABLE `userprofile` (`cellPhone` VARCHAR , `profilePicture` VARCHAR , `displayName` VARCHAR , `state` INTEGER , `id` BIGINT , `debug` SMALLINT , PRIMARY KEY (`id`) )");
        database.execSQL("CREATE TABLE `userdevice` (`securityKey` VARCHAR , `config_id` BIGINT , `deviceSN` VARCHAR , `displayName` VARCHAR , `presence` VARCHAR , `nemoNumber` VARCHAR , `id` BIGINT , `expirationTime` BIGINT , `userProfileID` BIGINT , `bindTime` BIGINT , `seenDevice` SMALLINT , `type` INTEGER , `privilege` INTEGER , PRIMARY KEY (`id`) )");
        database.execSQL("CREATE TABLE `loginresponse` (`userProfile_id` BIGINT , `userDevice_id` BIGINT , `indentity` VARCHAR , `kickedOutPrompt` VARCHAR , `resolution` VARCHAR , `serverUrl` VARCHAR , `rxResolution` VARCHAR , `securityKey` VARCHAR , `id` BIGINT , `rxFramerate` INTEGER , `framerate` INTEGER , PRIMARY KEY (`id`) )");
        database.execSQL("CREATE TABLE `nemocircle` (`manager_id` BIGINT NOT NULL , `nemo_id` BIGINT NOT NULL , `id` BIGINT , PRIMARY KEY (`id`) )");
        database.execSQL("CREATE TABLE `usernemocircle` (`circle_id` BIGINT NOT NULL , `user_id` BIGINT NOT NULL , `privacy` SMALLINT , `id` INTEGER PRIMARY KEY AUTOINCREMENT )");
        database.execSQL("CREATE TABLE `devicenemocircle` (`adminDisplayName` VARCHAR , `circle_id` BIGINT NOT NULL , `device_id` BIGINT NOT NULL , `privacy` SMALLINT , `nemoNumber` VARCHAR , `id` INTEGER PRIMARY KEY AUTOINCREMENT )");

        // copy 96 tabledata to new family
        SQLiteDatabase old96db = DBManager.getSysDbHelper().getReadableDatabase();
        // Text columns come first, then short, int and long; no short group is given, hence the
        // null. numInMultipleCall and numInCircle are read with getInt, while id goes through
        // getLong, so a 64-bit id keeps its full range.
        updateValues(old96db, database,
                "`config`",
                "select `autoRecord`, `receiveWatchNemoNotification`, `receiveCallNemoNotification`, `numInMultipleCall` , `id` , `numInCircle` from "
                        + "`config`",
                new String[] { "autoRecord", "receiveWatchNemoNotification", "receiveCallNemoNotification" },
                null, new String[] { "numInMultipleCall", "numInCircle" }, new String[] { "id" });

        // debug is read with getShort, so a stored 0 or 1 is copied unchanged into the SMALLINT
        // column.
        updateValues(old96db, database,
                "`userprofile`",
                "select `cellPhone`, `profilePicture`, `displayName`, `state`,  `id`, `debug` from "
                        + "`userprofile`",
                new String[] { "cellPhone", "profilePicture", "displayName" }, new String[] { "debug" },
                new String[] { "state" }, new String[] { "id" });

        // Five ids and timestamps, including expirationTime and bindTime, are copied as long; type
        // and privilege are copied as int.
        updateValues(
                old96db,
                database,
                "`userdevice`",
                "select `securityKey`, `config_id`, `deviceSN`, `displayName`, `presence`, `nemoNumber`, `id`, `expirationTime`, `userProfileID`, `bindTime`, `seenDevice`, `type`, `privilege` from "
                        + "`userdevice`",
                new String[] { "securityKey", "deviceSN", "displayName", "presence", "nemoNumber" },
                new String[] { "seenDevice" }, new String[] { "type", "privilege" }, new String[] {
                        "config_id", "id", "expirationTime", "userProfileID", "bindTime" });

        // The two foreign keys and the row id go through getLong; the frame rates go through
        // getInt.
        updateValues(
                old96db,
                database,
                "`loginresponse`",
                "select `userProfile_id`, `userDevice_id`, `indentity`, `kickedOutPrompt`, `resolution`, `serverUrl`, `rxResolution`, `securityKey`, `id`, `rxFramerate`, `framerate`  from "
                        + "`loginresponse`",
                new String[] { "indentity", "kickedOutPrompt", "resolution", "serverUrl", "rxResolution",
                        "securityKey" }, null, new String[] { "rxFramerate", "framerate" }, new String[] {
                        "userProfile_id", "userDevice_id", "id" });

        // All three nemocircle columns are ids, so only the long group is given, and updateValues
        // skips the three null groups.
        updateValues(old96db, database, "`nemocircle`",
                "select `manager_id`, `nemo_id`, `id` from " + "`nemocircle`", null, null, null, new String[] {
                        "manager_id", "nemo_id", "id" });

        // id is read as int, matching its INTEGER AUTOINCREMENT column, while circle_id and
        // user_id stay long.
        updateValues(old96db, database, "`usernemocircle`",
                "select `circle_id`, `user_id`, `privacy`, `id` from " + "`usernemocircle`", null,
                new String[] { "privacy" }, new String[] { "id" }, new String[] { "circle_id", "user_id" });

        // Copies devicenemocircle the same way: two text columns, privacy as short, id as int, and
        // the two foreign keys as long.
        updateValues(old96db,
                database,
                "`devicenemocircle`",
                "select `adminDisplayName`, `circle_id`, `device_id`, `privacy`, `nemoNumber`, `id` from " + "`devicenemocircle`",
                new String[] { "adminDisplayName", "nemoNumber" }, new String[] { "privacy" },
                new String[] { "id" }, new String[] { "circle_id", "device_id" });

    }

    private void doSpecialforV10020() throws SQLException {
        TableUtils.createTable(connectionSource, UserProfile.class);
        TableUtils.createTable(connectionSource, Config.class);
        TableUtils.createTable(connectionSource, UserDevice.class);
        TableUtils.createTable(connectionSource, LoginResponse.class);
        TableUtils.createTable(connectionSource, NemoCircle.class);
        TableUtils.createTable(connectionSource, UserNemoCircle.class);
        TableUtils.createTable(connectionSource, DeviceNemoCircle.class);

        // migrate data
        List<Config> data = DBManager.getSysDbHelper().getDao(Config.class).queryForAll();
        if (data != null && !data.isEmpty()) {
            for (Config config : data) {
                getDao(Config.class).createOrUpdate(config);
            }
        }

        List<UserDevice> udata = DBManager.getSysDbHelper().getDao(UserDevice.class).queryForAll();
        if (udata != null && !udata.isEmpty()) {
            for (UserDevice device : udata) {
                getDao(UserDevice.class).createOrUpdate(device);
            }
        }

        List<UserProfile> pdata = DBManager.getSysDbHelper().getDao(UserProfile.class).queryForAll();
        if (pdata != null && !pdata.isEmpty()) {
            for (UserProfile device : pdata) {
                getDao(UserProfile.class).createOrUpdate(device);
            }
        }

        List<LoginResponse> ldata = DBManager.getSysDbHelper().getDao(LoginResponse.class).queryForAll();
        if (ldata != null && !ldata.isEmpty()) {
            for (LoginResponse device : ldata) {
                getDao(LoginResponse.class).createOrUpdate(device);
            }
        }

        List<NemoCircle> cdata = DBManager.getSysDbHelper().getDao(NemoCircle.class).queryForAll();
        if (cdata != null && !cdata.isEmpty()) {
            for (NemoCircle device : cdata) {
                getDao(NemoCircle.class).createOrUpdate(device);
            }
        }

        List<DeviceNemoCircle> dudata = DBManager.getSysDbHelper().getDao(DeviceNemoCircle.class).queryForAll();
        if (dudata != null && !dudata.isEmpty()) {
            for (DeviceNemoCircle device : dudata) {
                getDao(DeviceNemoCircle.class).createOrUpdate(device);
            }
        }
    }

    /**
     * Copies each row that sql returns from old96SQL into tbl of db, one insert per row. The four
     * arrays name result columns to read as String, short, int or long; a null or empty array is
     * skipped. A column whose value is SQL NULL, or that no array lists, is left out of the row,
     * so the target column's default applies.
     */
    private void updateValues(SQLiteDatabase old96SQL, SQLiteDatabase db, String tbl, String sql,
            String[] sarr, String[] ssarr, String[] iarr, String[] larr) {
        // Runs the select on the source database; the result column names are the plain, unquoted
        // names the arrays use.
        Cursor class_do = old96SQL.rawQuery(sql, null);

        // moveToFirst returns false on an empty result, so nothing is inserted, and the cursor is
        // still closed after the if.
        if (class_do.moveToFirst()) {// there are multiple class_do data
            // One ContentValues is reused for every row to avoid allocating one per row.
            ContentValues values = new ContentValues();

            do { // insert data to new family
                // Cleared at the start of each row so that a column that was non-null in the
                // previous row is not carried into a row where it is NULL.
                values.clear();
                if (sarr != null && sarr.length > 0) {
                    for (String s : sarr) {
                        // getColumnIndex looks the name up among the select's result columns. Each
                        // name in the arrays has to appear in sql for the index to be valid.
                        if (!class_do.isNull(class_do.getColumnIndex(s))) {
                            values.put(s, class_do.getString(class_do.getColumnIndex(s)));
                        }
                    }
                }

                if (ssarr != null && ssarr.length > 0) {
                    for (String s : ssarr) {
                        if (!class_do.isNull(class_do.getColumnIndex(s))) {
                            values.put(s, class_do.getShort(class_do.getColumnIndex(s)));
                        }
                    }
                }

                if (iarr != null && iarr.length > 0) {
                    for (String s : iarr) {
                        // The index is looked up once and reused for both the NULL check and the
                        // read.
                        int index = class_do.getColumnIndex(s);
                        if (!class_do.isNull(index)) {
                            values.put(s, class_do.getInt(index));
                        }
                    }
                }

                if (larr != null && larr.length > 0) {
                    for (String s : larr) {
                        if (!class_do.isNull(class_do.getColumnIndex(s))) {
                            values.put(s, class_do.getLong(class_do.getColumnIndex(s)));
                        }
                    }
                }

                LogWriter.info(">>begin insert to tbl:" + tbl + ", val:" + values);
                // SQLiteDatabase.insert returns -1 instead of throwing when a row fails, for
                // example on a repeated primary key. That row is skipped and the loop goes on.
                db.insert(tbl, null, values);
                LogWriter.info("<<inserted into to tbl:" + tbl + ", val:" + values);
            } while (class_do.moveToNext());
        }
        // Releases the cursor once the loop ends, whether any row was read or not.
        class_do.close();

    }

    /**
     * Builds the Dao on first use and caches it. If getDao throws, the error is logged, null is
     * returned, and the next call tries again.
     */
    public Dao<UserProfile, Long> getUserProfileDao() {
        if (userProfileDao == null) {
            try {
                userProfileDao = getDao(UserProfile.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return userProfileDao;
    }

    /**
     * Used by createOrUpdateUserDeviceConfig; a null result there becomes a NullPointerException,
     * which that method's catch of Exception logs.
     */
    public Dao<Config, Long> getConfigDao() {
        if (configDao == null) {
            try {
                configDao = getDao(Config.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return configDao;
    }

    /**
     * Used by both steps of saveSyncDeviceListResponse, once to build the delete and once to write
     * each synced device.
     */
    public Dao<UserDevice, Long> getUserDeviceDao() {
        if (userDeviceDao == null) {
            try {
                userDeviceDao = getDao(UserDevice.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return userDeviceDao;
    }

    /**
     * deleteAllDevicesExceptThis reads row 1 through this Dao to learn which device to keep.
     */
    public Dao<LoginResponse, Long> getLoginRespDao() {
        if (loginRespDao == null) {
            try {
                loginRespDao = getDao(LoginResponse.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return loginRespDao;
    }

    public Dao<NemoCircle, Long> getNemoCircleDao() {
        if (nemoCircleDao == null) {
            try {
                nemoCircleDao = getDao(NemoCircle.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return nemoCircleDao;
    }

    /**
     * Lazily caches the Dao for UserNemoCircle rows, the join between circles and users, with the
     * same retry-on-failure behaviour.
     */
    public Dao<UserNemoCircle, Long> getUserNemoCircle() {
        if (userNemoCircleDao == null) {
            try {
                userNemoCircleDao = getDao(UserNemoCircle.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return userNemoCircleDao;
    }

    /**
     * Lazily caches the Dao for DeviceNemoCircle rows, whose table the upgrade steps extended with
     * privacy, adminDisplayName and nemoNumber.
     */
    public Dao<DeviceNemoCircle, Long> getDeviceNemoCircle() {
        if (deviceNemoCircleDao == null) {
            try {
                deviceNemoCircleDao = getDao(DeviceNemoCircle.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return deviceNemoCircleDao;
    }

    /**
     * Lazily caches the Dao for the call record table that the below-116 step keyed on remoteUrl.
     */
    public Dao<CallRecord, Long> getCallRecordDao() {
        if (callRecordDao == null) {
            try {
                callRecordDao = getDao(CallRecord.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return callRecordDao;
    }

    /**
     * Ignores a null config. Otherwise it inserts or updates by the config's id, and any failure,
     * including a null Dao, is logged rather than thrown to the caller.
     */
    public void createOrUpdateUserDeviceConfig(final Config config) {
        if (config != null) {
            try {
                getConfigDao().createOrUpdate(config);
            } catch (Exception e) {
                LogWriter.error("sql error when save user device Config", e);
            }
        }
    }

    /**
     * Replaces the stored device list with list inside one ORMLite batch: it first deletes stale
     * seen devices, then writes each entry. A null list does nothing, and a failure is logged at
     * the end rather than thrown.
     */
    public void saveSyncDeviceListResponse(final List<UserDevice> list) {
        if (list != null) {
            try {
                getUserDeviceDao().callBatchTasks(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        try {
                            // delete all user device except this
                            deleteAllDevicesExceptThis();
                            // update user device information
                            for (UserDevice device : list) {
                                // save config back to db
                                if (device.getConfig() != null) {
                                    // The config takes its device's id, so config rows are keyed
                                    // by device id; for example, device 7's config is saved as
                                    // config row 7.
                                    device.getConfig().setId(device.getId());
                                    createOrUpdateUserDeviceConfig(device.getConfig());
                                }
                                // Type 2 and seenDevice true are set on every synced device before
                                // it is written, overwriting whatever values came from the server.
                                device.setType(2);
                                // also set seenDevice flag on.
                                device.setSeenDevice(true);
                                getUserDeviceDao().createOrUpdate(device);
                            }
                        } catch (Exception e) {
                            LogWriter.error("sql error when move user device",
                                    e);
                            // Rethrown so that callBatchTasks sees the failure; the outer catch
                            // then logs it a second time.
                            throw e;
                        }
                        return true;
                    }

                    // Deletes every seen device except the one in the current login. Example:
                    // stored devices 3 (current, seen), 5 (seen) and 8 (not seen); only 5 is
                    // removed, and device 3 is then rewritten if it appears in the list.
                    private void deleteAllDevicesExceptThis() {
                        try {
                            // Row 1 of LoginResponse stands for the current login. With no such
                            // row, or no device in it, nothing is deleted, and the sync only adds
                            // or updates.
                            LoginResponse login = getLoginRespDao().queryForId(1L);
                            if (login != null && login.getUserDevice() != null) {
                                DeleteBuilder<UserDevice, Long> devBuilder = getUserDeviceDao()
                                        .deleteBuilder();
                                Where<UserDevice, Long> where = devBuilder.where();
                                where.ne("id", login.getUserDevice().getId());
                                where.and().eq("seenDevice", true);
                                // The where clause joins the two conditions with AND, so a device
                                // must be both another device and already seen to be deleted.
                                devBuilder.delete();
                            }
                        } catch (SQLException e) {
                            // A delete failure is only logged, and the writes that follow still
                            // run.
                            LogWriter.error("sql error", e);

                        }
                    }
                });
            } catch (Exception e) {
                LogWriter.error("Exception e", e);
            }
        }
    }

    /**
     * Returns null for an id of zero or below without touching the database, and also when the
     * lookup throws.
     */
    public UserProfile getUserProfile(long id) {
        if (id > 0) {
            try {
                return getUserProfileDao().queryForId(id);
            } catch (Exception e) {
                LogWriter.error("sql error when save user device Config", e);
            }
        }
        return null;
    }

    /**
     * Ignores null, and inserts or updates by the profile's id; errors are logged, never thrown.
     */
    public void createOrUpdateUserProfile(final UserProfile user) {
        if (user != null) {
            try {
                getUserProfileDao().createOrUpdate(user);
            } catch (Exception e) {
                LogWriter.error("sql error when save user device Config", e);
            }
        }
    }

    /**
     * Lazily caches the Dao for the keynemoevent table, which the below-99 step rebuilt keyed on
     * fileId.
     */
    public Dao<KeyNemoEvent, Long> getKeyNemoEventDao() {
        if (keyNemoEventDao == null) {
            try {
                keyNemoEventDao = getDao(KeyNemoEvent.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return keyNemoEventDao;
    }

    /**
     * Lazily caches the Dao for the vodfile table keyed on favoriteId.
     */
    public Dao<VodFile, Long> getVodFileDao() {
        if (vodFileDao == null) {
            try {
                vodFileDao = getDao(VodFile.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return vodFileDao;
    }

    /**
     * Both timestamp getters and setters go through this Dao, always reading or writing the row
     * with id 1.
     */
    public Dao<LastSocketRegTime, Long> getLastSocketRegTimeDao() {
        if (lastSocketRegTimeDao == null) {
            try {
                lastSocketRegTimeDao = getDao(LastSocketRegTime.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return lastSocketRegTimeDao;
    }

    /**
     * Lazily caches the VodStorageSpace Dao; that table is created only by onCreate and has no
     * upgrade step.
     */
    public Dao<VodStorageSpace, Long> getVodStorageSpaceDao() {
        if (vodStorageSpaceDao == null) {
            try {
                vodStorageSpaceDao = getDao(VodStorageSpace.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return vodStorageSpaceDao;
    }

    /**
     * Stores its result in userConfigSpaceDao, the field declared for UserConfig.
     */
    public Dao<UserConfig, Long> getUserConfigDao() {
        if (userConfigSpaceDao == null) {
            try {
                userConfigSpaceDao = getDao(UserConfig.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return userConfigSpaceDao;
    }

    public Dao<Album, Long> getAlbumDao() {
        if (albumDao == null) {
            try {
                albumDao = getDao(Album.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return albumDao;
    }

    public Dao<AlbumItem, Long> getAlbumItemDao() {
        if (albumItemDao == null) {
            try {
                albumItemDao = getDao(AlbumItem.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return albumItemDao;
    }

    /**
     * Lazily caches the Dao for UploadFile rows.
     */
    public Dao<UploadFile, Long> getUploadFileDao() {
        if (uploadFileDao == null) {
            try {
                uploadFileDao = getDao(UploadFile.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return uploadFileDao;
    }

    /**
     * Lazily caches the Dao for Promotion rows.
     */
    public Dao<Promotion, Long> getPromotionDao() {
        if (promotionDao == null) {
            try {
                promotionDao = getDao(Promotion.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return promotionDao;
    }

    /**
     * Lazily caches the Dao for the notification table created in the below-99 step.
     */
    public Dao<Notification, Long> getNotificationDao() {
        if (notificationDao == null) {
            try {
                notificationDao = getDao(Notification.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return notificationDao;
    }

    /**
     * Lazily caches the Dao for the server config table, which most upgrade steps extend with new
     * URL columns.
     */
    public Dao<ServerConfigResponse,Long> getServerConfigRespDao() {
        if (serverConfigRespDao == null) {
            try {
                serverConfigRespDao = getDao(ServerConfigResponse.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return serverConfigRespDao;
    }


    /**
     * Lazily caches the Dao for the layeroperation table.
     */
    public Dao<LayerOperation, Long> getLayerOperationDao() {
        if (layerOperationDao == null) {
            try {
                layerOperationDao = getDao(LayerOperation.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return layerOperationDao;
    }

    /**
     * Lazily caches the Dao for NemoNettoolAdvice rows.
     */
    public Dao<NemoNettoolAdvice, Long> getNemoNettoolAdviceDao() {
        if (nemoNettoolAdviceDao == null) {
            try {
                nemoNettoolAdviceDao = getDao(NemoNettoolAdvice.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return nemoNettoolAdviceDao;
    }

    /**
     * Lazily caches the Dao for CloudMeetingRoom rows.
     */
    public Dao<CloudMeetingRoom, Long> getCloudMeetingRoomDao() {
        if (cloudMeetingRoomDao == null) {
            try {
                cloudMeetingRoomDao = getDao(CloudMeetingRoom.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return cloudMeetingRoomDao;
    }

    /**
     * Reads wsLastTimestamp from row 1. It returns 0 when that row is missing or the query fails,
     * so a caller gets the same 0 for never set and for an error.
     */
    public long getUserLastNotifTime() {
        try {
            LastSocketRegTime time = getLastSocketRegTimeDao().queryForId(1L);
            if (time != null) {
                return time.getWsLastTimestamp();
            }
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
        return 0;
    }

    /**
     * Updates row 1 when it exists; otherwise it creates the row with id 1. Repeated calls
     * therefore keep a single row rather than adding more.
     */
    public void setUserLastNotifTime(long time) {
        try {
            LastSocketRegTime timeModel = getLastSocketRegTimeDao().queryForId(1L);
            if (timeModel != null) {
                timeModel.setWsLastTimestamp(time);
                getLastSocketRegTimeDao().update(timeModel);
            } else {
                timeModel = new LastSocketRegTime();
                timeModel.setId(1L);
                timeModel.setWsLastTimestamp(time);
                getLastSocketRegTimeDao().create(timeModel);
            }
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
    }

    /**
     * Reads lastSyncDataTimestamp from row 1, with the same 0 fallback as getUserLastNotifTime.
     */
    public long getUserLastSyncDataTime() {
        try {
            LastSocketRegTime time = getLastSocketRegTimeDao().queryForId(1L);
            if (time != null) {
                return time.getLastSyncDataTimestamp();
            }
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
        return 0;
    }

    /**
     * Same update-or-create pattern on row 1. The below-100 upgrade step calls it with 0, so
     * getUserLastSyncDataTime reports 0 afterwards.
     */
    public void setUserLastSyncDataTime(long time) {
        try {
            LastSocketRegTime timeModel = getLastSocketRegTimeDao().queryForId(1L);
            if (timeModel != null) {
                timeModel.setLastSyncDataTimestamp(time);
                getLastSocketRegTimeDao().update(timeModel);
            } else {
                timeModel = new LastSocketRegTime();
                timeModel.setId(1L);
                timeModel.setLastSyncDataTimestamp(time);
                getLastSocketRegTimeDao().create(timeModel);
            }
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
    }

    /**
     * Close the database connections and clear any cached DAOs once the last
     * user of the helper has released it.
     * <p/>
     * When you are done with a helper you should call this method to close the
     * open connections.
     */
    @Override
    public void close() {
        // Takes the same class lock that getHelper takes, so getHelper cannot hand out the
        // instance while it is being torn down.
        synchronized (UserDBHelper.class) {
        // Only the close that brings the count to zero releases anything; earlier calls just
        // decrement. Example: after three getHelper calls, the third close reaches 0.
        if (usageCounter.decrementAndGet() == 0) {
            configDao = null;
            userProfileDao = null;
            userDeviceDao = null;
            loginRespDao = null;
            nemoCircleDao = null;
            userNemoCircleDao = null;
            deviceNemoCircleDao = null;
            keyNemoEventDao = null;
            vodFileDao = null;
            notificationDao = null;
            lastSocketRegTimeDao = null;
            vodStorageSpaceDao = null;
            // With helper cleared, the next getHelper builds a new instance, which opens the file
            // for whatever id that call passes.
            helper = null;
            userConfigSpaceDao = null;
            serverConfigRespDao = null;
            albumDao = null;
            albumItemDao = null;
            uploadFileDao = null;
            promotionDao = null;
            layerOperationDao = null;
            callRecordDao = null;
            nemoNettoolAdviceDao = null;
            // Closes ORMLite's connection source and the underlying SQLite database, after the
            // cached DAOs above have been dropped.
            super.close();
        }
        }
    }
    
}
