/*
 * Opens and maintains a per-user SQLite database through ORMLite, with the file named from the
 * user id, and hands out lazily cached DAOs for its entity tables. getHelper returns one shared
 * instance and counts each caller, and close releases the connection and most cached DAOs only
 * when that count falls back to zero. Android calls onCreate for a new file and onUpgrade for an
 * older schema. onUpgrade applies cumulative steps, each guarded by the old version, that add
 * columns and tables; the path from exactly version 96 rebuilds core tables from rows read out of
 * the system database through updateValues. Beside the DAO getters, a few helpers save a synced
 * device list, user profiles and the single stored websocket timestamp row.
 */
package com.valvirex.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.log.LogWriter;

import com.valvirex.db.DBManager;
import com.valvirex.libra.web.api.rest.data.Album;
import com.valvirex.libra.web.api.rest.data.AlbumItem;
import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.DeviceNemoCircle;
import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.libra.web.api.rest.data.LastSocketRegTime;
import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoNotification;
import com.valvirex.libra.web.api.rest.data.Promotion;
import com.valvirex.libra.web.api.rest.data.ServerConfigResponse;
import com.valvirex.libra.web.api.rest.data.UploadFile;
import com.valvirex.libra.web.api.rest.data.UserConfig;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;
import com.valvirex.libra.web.api.rest.data.UserNotification;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.libra.web.api.rest.data.VodStorageSpace;
import com.valvirex.vulture.api.business.CallRecord;
import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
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

public class UserDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Appended to the decimal user id to form the database file name, so user 42 gets the file
     * "42_db.db".
     */
    private static final String DB_SUFFIX = "_db.db";
    /**
     * Number of getHelper calls not yet matched by a close. It is changed only under the
     * UserDBHelper class monitor, in the synchronized getHelper and in close's synchronized block,
     * so the two never interleave.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);
    /**
     * The single shared instance for the whole process. It is built on the first getHelper call
     * and set back to null by close once the usage count reaches zero, so the next getHelper
     * builds a fresh instance.
     */
    private static UserDBHelper helper = null;

    /**
     * Raising this value requires a matching oldVer < N step in onUpgrade; onUpgrade only knows
     * how to move from a given old version up to 100.
     */
    public final static int DATABASE_VERSION = 100;
    /**
     * Each DAO field caches the result of getDao for one entity. It stays null until its getter
     * first succeeds, and close resets most of these fields when the last user releases the
     * helper.
     */
    private Dao<UserProfile, Long> userProfileDao = null;
    private Dao<Config, Long> configDao = null;
    private Dao<UserDevice, Long> userDeviceDao = null;
    private Dao<LoginResponse, Long> loginRespDao = null;
    private Dao<NemoCircle,Long> nemoCircleDao = null;
    private Dao<UserNemoCircle,Long> userNemoCircleDao = null;
    private Dao<DeviceNemoCircle,Long> deviceNemoCircleDao = null;
    private Dao<KeyNemoEvent, Long> keyNemoEventDao = null;
    private Dao<VodFile, Long> vodFileDao = null;
    private Dao<UserNotification, Long> userNotification = null;
    private Dao<NemoNotification, Long> nemoNotificationDao = null;
    private Dao<LastSocketRegTime, Long> lastSocketRegTimeDao = null;
    private Dao<VodStorageSpace, Long> vodStorageSpaceDao = null;
    private Dao<UserConfig, Long> userConfigSpaceDao = null;
    private Dao<ServerConfigResponse, Long> serverConfigRespDao = null;

    /**
     * Same lazy cache as the fields above. These fields have no initializer, so they start as null
     * by Java's default.
     */
    private Dao<Album, Long> albumDao;
    private Dao<AlbumItem, Long> albumItemDao;

    private Dao<UploadFile, Long> uploadFileDao;

    private Dao<Promotion, Long> promotionDao;

    private Dao<CallRecord, Long> callRecordDao;

    /**
     * Passes a null cursor factory and DATABASE_VERSION to the base helper. Android then compares
     * that version with the one stored in the file when the database is first opened, and picks
     * onCreate or onUpgrade from the result.
     */
    public UserDBHelper(Context context, String dbNmae) {
        super(context, dbNmae, null, DATABASE_VERSION);
    }

    /**
     * The userId only chooses the file when no helper exists yet; while an instance is alive,
     * every call returns it whatever id is passed. Each call raises the usage count, so every call
     * must be matched by one close for the connection to be released.
     */
    public static synchronized UserDBHelper getHelper(Context context, long userId) {
        if (helper == null) {
            String dbName = getUserDbName(userId);
            helper = new UserDBHelper(context,dbName);
        }

        usageCounter.incrementAndGet();

        return helper;
    }

    private static String getUserDbName(long userId) {
        return userId + DB_SUFFIX;
    }

    /**
     * Creates every entity table on an empty database, and is also reused by onUpgrade after that
     * method drops the old tables.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // The tables are created in sequence, and the first createTable that throws
        // java.sql.SQLException skips all the ones after it. The error is only logged, so the
        // database still opens with part of its schema.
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

            TableUtils.createTable(connectionSource, UserNotification.class);
            TableUtils.createTable(connectionSource, NemoNotification.class);
            TableUtils.createTable(connectionSource, LastSocketRegTime.class);

            TableUtils.createTable(connectionSource, VodStorageSpace.class);

            TableUtils.createTable(connectionSource, Album.class);
            TableUtils.createTable(connectionSource, AlbumItem.class);

            TableUtils.createTable(connectionSource, UploadFile.class);

            TableUtils.createTable(connectionSource, Promotion.class);

            TableUtils.createTable(connectionSource, CallRecord.class);

        } catch (SQLException e) {
            LogWriter.error("Unable to create datbases", e);
        }
    }

    /**
     * Steps are not skipped by newVer. Each block runs when oldVer is below the version that
     * introduced it. For example, oldVer 90 skips the < 82 block and then runs the < 96, < 98, <
     * 99 and < 100 blocks in that order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {
        LogWriter.info("upgrade database from version " + oldVer + " to new " + newVer);
        try {
            // Any schema older than 74 is rebuilt from nothing. Every table is dropped, with
            // errors ignored for missing ones, and then onCreate creates the current schema, which
            // throws away all stored rows.
            if (oldVer < 74) {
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
                TableUtils.dropTable(connectionSource, UserNotification.class, true);
                TableUtils.dropTable(connectionSource, NemoNotification.class, true);
                TableUtils.dropTable(connectionSource, LastSocketRegTime.class, true);
                TableUtils.dropTable(connectionSource, VodStorageSpace.class, true);
                TableUtils.dropTable(connectionSource, Album.class, true);
                TableUtils.dropTable(connectionSource, AlbumItem.class, true);
                TableUtils.dropTable(connectionSource, UploadFile.class, true);
                TableUtils.dropTable(connectionSource, Promotion.class, true);
                onCreate(database, connectionSource);
            } else {
                // The blocks below must stay in ascending order, because later ALTER statements
                // and copies expect the columns added by earlier blocks. A java.sql.SQLException
                // thrown by a TableUtils call jumps to the catch at the end and skips every later
                // step. Errors from execSQL are android.database.SQLException instead, an
                // unchecked type that this catch does not cover, so they leave onUpgrade.
                if (oldVer < 82) {
                    //add deviceNemoCircle privacy
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE devicenemocircle ADD COLUMN `privacy` SMALLINT");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE devicenemocircle ADD COLUMN `privacy` SMALLINT");
                    }

                    //add serverconfig ServerConfigResponse faq;
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `faq` VARCHAR ");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE serverconfigresponse ADD COLUMN `faq` VARCHAR ");
                    }

                    ///add serverconfig ServerConfigResponse newFetaure;
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `newFetaure` VARCHAR ");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE serverconfigresponse ADD COLUMN `newFetaure` VARCHAR ");
                    }

                    //add serverconfig   opennemos
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `opennemos` VARCHAR");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE serverconfigresponse ADD COLUMN `opennemos` VARCHAR");
                    }

                    //add serverconfig vodBrokerHost
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `vodBrokerHost` VARCHAR DEFAULT 'https://www.vendor.example'");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE serverconfigresponse ADD COLUMN `vodBrokerHost` VARCHAR DEFAULT 'https://www.vendor.example'");
                    }

                    //add userdevice nemoNumber
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE userdevice ADD COLUMN `nemoNumber` VARCHAR");
                    } else {
                        SQLiteInstrumentation.execSQL(database, "ALTER TABLE userdevice ADD COLUMN `nemoNumber` VARCHAR");
                    }

                    //add userdevice bindTime
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE userdevice ADD COLUMN `bindTime` BIGINT");
                    } else {
                        SQLiteInstrumentation.execSQL(database, "ALTER TABLE userdevice ADD COLUMN `bindTime` BIGINT");
                    }

                    //add usernemocircle privacy
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE usernemocircle ADD COLUMN `privacy` SMALLINT");
                    } else {
                        SQLiteInstrumentation.execSQL(database, "ALTER TABLE usernemocircle ADD COLUMN `privacy` SMALLINT");
                    }

                    //drop old notification tbl
                    if (!(database instanceof SQLiteDatabase)) {
                        // The plain DROP TABLE has no IF EXISTS, so it needs the old notification
                        // table to be present when upgrading from versions 74 to 81.
                        database.execSQL("DROP TABLE notification");
                    } else {
                        SQLiteInstrumentation.execSQL(database, "DROP TABLE notification");
                    }

                    //create user new notification tbl
                    if (!(database instanceof SQLiteDatabase)) {
                        // Hand-written DDL gives usernotification the columns it had at version
                        // 82, with msgId as the primary key. The < 96 block then extends this
                        // table with further ALTER statements.
                        database.execSQL("CREATE TABLE `usernotification` (`actionText` VARCHAR , `content` VARCHAR , `type` VARCHAR , `title` VARCHAR , `picture` VARCHAR , `needSysNotify` SMALLINT , `msgId` BIGINT , `timestamp` BIGINT , `readStatus` INTEGER , `displayActionButton` SMALLINT , PRIMARY KEY (`msgId`) )");
                    } else {
                        SQLiteInstrumentation.execSQL(database, "CREATE TABLE `usernotification` (`actionText` VARCHAR , `content` VARCHAR , `type` VARCHAR , `title` VARCHAR , `picture` VARCHAR , `needSysNotify` SMALLINT , `msgId` BIGINT , `timestamp` BIGINT , `readStatus` INTEGER , `displayActionButton` SMALLINT , PRIMARY KEY (`msgId`) )");
                    }

                    //create nemo new notification tbl
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("CREATE TABLE `nemonotification` (`actionText` VARCHAR , `content` VARCHAR , `type` VARCHAR , `title` VARCHAR , `requesterphone` VARCHAR , `requesterNemoCircleName` VARCHAR , `picture` VARCHAR , `requesteeNemoCircleName` VARCHAR , `requestType` VARCHAR , `readStatus` INTEGER , `requesteeNemoId` BIGINT , `requesterId` BIGINT , `timestamp` BIGINT , `msgId` BIGINT , `needSysNotify` SMALLINT , `isPrivacy` SMALLINT , `displayActionButton` SMALLINT , PRIMARY KEY (`msgId`) )");
                    } else {
                        SQLiteInstrumentation.execSQL(database, "CREATE TABLE `nemonotification` (`actionText` VARCHAR , `content` VARCHAR , `type` VARCHAR , `title` VARCHAR , `requesterphone` VARCHAR , `requesterNemoCircleName` VARCHAR , `picture` VARCHAR , `requesteeNemoCircleName` VARCHAR , `requestType` VARCHAR , `readStatus` INTEGER , `requesteeNemoId` BIGINT , `requesterId` BIGINT , `timestamp` BIGINT , `msgId` BIGINT , `needSysNotify` SMALLINT , `isPrivacy` SMALLINT , `displayActionButton` SMALLINT , PRIMARY KEY (`msgId`) )");
                    }
                }

                // Adds the columns introduced up to version 96 to tables that the < 82 step either
                // created or already found. It also creates the album, upload and promotion
                // tables. createTable has no if-not-exists guard, so it throws if those tables
                // already exist.
                if (oldVer < 96) {

                    //devicenemocircle admin displayName
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE devicenemocircle ADD COLUMN `adminDisplayName` VARCHAR");
                    } else {
                        SQLiteInstrumentation.execSQL(database, "ALTER TABLE devicenemocircle ADD COLUMN `adminDisplayName` VARCHAR");
                    }

                    //devicenemocircle nemoNumber
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE devicenemocircle ADD COLUMN `nemoNumber` VARCHAR");
                    } else {
                        SQLiteInstrumentation.execSQL(database, "ALTER TABLE devicenemocircle ADD COLUMN `nemoNumber` VARCHAR");
                    }

                    //keynemoevent operator
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE keynemoevent ADD COLUMN `operator` BIGINT ");
                    } else {
                        SQLiteInstrumentation.execSQL(database, "ALTER TABLE keynemoevent ADD COLUMN `operator` BIGINT ");
                    }

                    //keynemoevent openTocircle
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE keynemoevent ADD COLUMN `openToCircle` SMALLINT");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE keynemoevent ADD COLUMN `openToCircle` SMALLINT");
                    }

                    //serverconfigresponse  albumServerClearPrefix
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `albumServerClearPrefix` VARCHAR");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE serverconfigresponse ADD COLUMN `albumServerClearPrefix` VARCHAR");
                    }

                    //serverconfigresponse  imageUpload
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `imageUpload` VARCHAR");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE serverconfigresponse ADD COLUMN `imageUpload` VARCHAR");
                    }

                    //add serverconfig ServerConfigResponse stunserver;
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `stunserver` VARCHAR ");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE serverconfigresponse ADD COLUMN `stunserver` VARCHAR ");
                    }

                    //user notifivation message
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE usernotification ADD COLUMN `message` VARCHAR");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE usernotification ADD COLUMN `message` VARCHAR");
                    }

                    //user notifivation sourceNemoNumber
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE usernotification ADD COLUMN `sourceNemoNumber` VARCHAR");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE usernotification ADD COLUMN `sourceNemoNumber` VARCHAR");
                    }

                    //user notifivation sourceNemoName
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE usernotification ADD COLUMN `sourceNemoName` VARCHAR");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE usernotification ADD COLUMN `sourceNemoName` VARCHAR");
                    }

                    //user notifivation requesteeId
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE usernotification ADD COLUMN `requesteeId` BIGINT");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE usernotification ADD COLUMN `requesteeId` BIGINT");
                    }

                    //user notifivation requesteeName
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE usernotification ADD COLUMN `requesteeName` VARCHAR");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE usernotification ADD COLUMN `requesteeName` VARCHAR");
                    }

                    //user notifivation requesteePic
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE usernotification ADD COLUMN `requesteePic` VARCHAR");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE usernotification ADD COLUMN `requesteePic` VARCHAR");
                    }

                    //user notifivation sourceNemoId
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE usernotification ADD COLUMN `sourceNemoId` BIGINT");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE usernotification ADD COLUMN `sourceNemoId` BIGINT");
                    }
                    //vodfile timestamp
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE vodfile ADD COLUMN `timestamp` BIGINT ");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE vodfile ADD COLUMN `timestamp` BIGINT ");
                    }

                    //vodfile operator
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE vodfile ADD COLUMN `operator` BIGINT");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE vodfile ADD COLUMN `operator` BIGINT");
                    }

                    //vodfile openToCircle
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE vodfile ADD COLUMN `openToCircle` SMALLINT");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE vodfile ADD COLUMN `openToCircle` SMALLINT");
                    }

                    //vodfile hasRead
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE vodfile ADD COLUMN `hasRead` SMALLINT");
                    } else {
                        SQLiteInstrumentation.execSQL(database,"ALTER TABLE vodfile ADD COLUMN `hasRead` SMALLINT");
                    }

                    //recreate nemo notification tbl
                    TableUtils.dropTable(connectionSource, NemoNotification.class, true);

                    // NemoNotification is dropped and then recreated from the current entity,
                    // replacing the DDL written in the < 82 block and discarding any stored nemo
                    // notifications.
                    TableUtils.createTable(connectionSource, NemoNotification.class);

                    TableUtils.createTable(connectionSource, Album.class);
                    TableUtils.createTable(connectionSource, AlbumItem.class);

                    TableUtils.createTable(connectionSource, UploadFile.class);

                    TableUtils.createTable(connectionSource, Promotion.class);
                }

                // Only a file at exactly version 96 takes this path. It runs before the < 98
                // block, so the config, userdevice and other tables recreated here exist again by
                // the time later steps add enableAutoRecord and avatar to them.
                if (oldVer == 96) {
                    // Example: for oldVer 96, doSpecial96 creates `config` without
                    // enableAutoRecord. The < 98 block then adds that column, the < 99 block
                    // creates the call record table, and the < 100 block adds avatar to userdevice
                    // and rebuilds the album item table.
                    doSpecial96(database);
                }

                if (oldVer < 98) {

                    // Two columns are added to serverconfigresponse, and one to config. Plain ADD
                    // COLUMN fails if the column already exists, so each of these statements must
                    // run only once per file.
                    if (!(database instanceof SQLiteDatabase)) {                          database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `nemoConfigPageUrl` VARCHAR");                     } else {                          SQLiteInstrumentation.execSQL(database,"ALTER TABLE serverconfigresponse ADD COLUMN `nemoConfigPageUrl` VARCHAR");                     }
                    if (!(database instanceof SQLiteDatabase)) {                           database.execSQL("ALTER TABLE serverconfigresponse ADD COLUMN `nemoConfigHelpPageUrl` VARCHAR");                     } else {                          SQLiteInstrumentation.execSQL(database,"ALTER TABLE serverconfigresponse ADD COLUMN `nemoConfigHelpPageUrl` VARCHAR");        }
                    // enableAutoRecord is added as VARCHAR, the same type that autoRecord has in
                    // the config DDL written by doSpecial96.
                    if (!(database instanceof SQLiteDatabase)) {                           database.execSQL("ALTER TABLE config ADD COLUMN `enableAutoRecord` VARCHAR");                     } else {                         SQLiteInstrumentation.execSQL(database,"ALTER TABLE config ADD COLUMN `enableAutoRecord` VARCHAR"); }
                }

                // The call records of dialed numbers.
                if (oldVer < 99) {
                    // Creates the call record table for files older than 99. A file older than 74
                    // instead gets it through onCreate.
                    TableUtils.createTable(connectionSource, CallRecord.class);
                }

                // The device's picture; existing rows start without one. The album pictures are
                // keyed by the server's ids now: those stored under keys of their own go, and the
                // album sync of the next start brings them back.
                if (oldVer < 100) {
                    // The ALTER statement on userdevice runs before the album item table is
                    // rebuilt. If the ALTER fails, the unchecked error leaves onUpgrade before the
                    // rebuild happens.
                    if (!(database instanceof SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE userdevice ADD COLUMN `avatar` VARCHAR");
                    } else {
                        SQLiteInstrumentation.execSQL(database, "ALTER TABLE userdevice ADD COLUMN `avatar` VARCHAR");
                    }
                    // Dropping with errors ignored lets the rebuild go ahead even when the album
                    // item table is missing.
                    TableUtils.dropTable(connectionSource, AlbumItem.class, true);
                    TableUtils.createTable(connectionSource, AlbumItem.class);
                }
            }

        } catch (SQLException e) {
            // Only java.sql.SQLException from the TableUtils calls reaches this handler. It logs
            // the error and returns normally, so any step after the failing one is not run.
            LogWriter.error("onUpgrade sql error ", e);
        }

    }

    /**
     * recreate the user tables and copy their rows over from the sys db
     */
    private void doSpecial96(SQLiteDatabase db) {
        // Each CREATE TABLE runs before the copies below, because updateValues inserts into these
        // tables by name. None of the statements uses IF NOT EXISTS, so the method expects these
        // seven tables to be absent from the user database.
        String createConfigSql = "CREATE TABLE `config` (`autoRecord` VARCHAR , `receiveWatchNemoNotification` VARCHAR , `receiveCallNemoNotification` VARCHAR , `numInMultipleCall` INTEGER , `id` BIGINT , `numInCircle` INTEGER , PRIMARY KEY (`id`) )";
        if(!(db instanceof SQLiteDatabase)){db.execSQL(createConfigSql);}else{SQLiteInstrumentation.execSQL(db, createConfigSql);}

        String createUserProfileSql = "CREATE TABLE `userprofile` (`cellPhone` VARCHAR , `profilePicture` VARCHAR , `displayName` VARCHAR , `state` INTEGER , `id` BIGINT , `debug` SMALLINT , PRIMARY KEY (`id`) )";
        if(!(db instanceof SQLiteDatabase)){db.execSQL(createUserProfileSql);}else{SQLiteInstrumentation.execSQL(db, createUserProfileSql);}

        String createUserDeviceSql = "CREATE TABLE `userdevice` (`securityKey` VARCHAR , `config_id` BIGINT , `deviceSN` VARCHAR , `displayName` VARCHAR , `presence` VARCHAR , `nemoNumber` VARCHAR , `id` BIGINT , `expirationTime` BIGINT , `userProfileID` BIGINT , `bindTime` BIGINT , `seenDevice` SMALLINT , `type` INTEGER , `privilege` INTEGER , PRIMARY KEY (`id`) )";
        if(!(db instanceof SQLiteDatabase)){db.execSQL(createUserDeviceSql);}else{SQLiteInstrumentation.execSQL(db, createUserDeviceSql);}

        String createLoginRespSql = "CREATE TABLE `loginresponse` (`userProfile_id` BIGINT , `userDevice_id` BIGINT , `indentity` VARCHAR , `kickedOutPrompt` VARCHAR , `resolution` VARCHAR , `serverUrl` VARCHAR , `rxResolution` VARCHAR , `securityKey` VARCHAR , `id` BIGINT , `rxFramerate` INTEGER , `framerate` INTEGER , PRIMARY KEY (`id`) )";
        if(!(db instanceof SQLiteDatabase)){db.execSQL(createLoginRespSql);}else{SQLiteInstrumentation.execSQL(db, createLoginRespSql);}

        String createNemoCircleSql = "CREATE TABLE `nemocircle` (`manager_id` BIGINT NOT NULL , `nemo_id` BIGINT NOT NULL , `id` BIGINT , PRIMARY KEY (`id`) )";
        if(!(db instanceof SQLiteDatabase)){db.execSQL(createNemoCircleSql);}else{SQLiteInstrumentation.execSQL(db, createNemoCircleSql);}

        // The id column is INTEGER PRIMARY KEY AUTOINCREMENT here. Copying the source id
        // explicitly keeps the ids that rows had in the system database instead of numbering them
        // anew.
        String createUserNemoCircleSql = "CREATE TABLE `usernemocircle` (`circle_id` BIGINT NOT NULL , `user_id` BIGINT NOT NULL , `privacy` SMALLINT , `id` INTEGER PRIMARY KEY AUTOINCREMENT )";
        if(!(db instanceof SQLiteDatabase)){db.execSQL(createUserNemoCircleSql);}else{SQLiteInstrumentation.execSQL(db, createUserNemoCircleSql);}

        String createDeviceNemoCircle = "CREATE TABLE `devicenemocircle` (`adminDisplayName` VARCHAR , `circle_id` BIGINT NOT NULL , `device_id` BIGINT NOT NULL , `privacy` SMALLINT , `nemoNumber` VARCHAR , `id` INTEGER PRIMARY KEY AUTOINCREMENT )";
        if(!(db instanceof SQLiteDatabase)){db.execSQL(createDeviceNemoCircle);}else{SQLiteInstrumentation.execSQL(db, createDeviceNemoCircle);}

        // Source rows come from the system database, which is opened for reading through
        // DBManager; this method does not close that connection.
        SQLiteDatabase sysDb = DBManager.getSysDbHelper().getReadableDatabase();

        // The four name arrays tell updateValues how to read each selected column: as a string, a
        // short, an int or a long. Every name listed must appear in the select list, because the
        // value is looked up by column name in the cursor.
        updateValues(sysDb, db, "`config`",
                "select `autoRecord`, `receiveWatchNemoNotification`, `receiveCallNemoNotification`, `numInMultipleCall` , `id` , `numInCircle` from " + "`config`",
                new String[]{"autoRecord", "receiveWatchNemoNotification", "receiveCallNemoNotification"}, null,
                new String[]{"numInMultipleCall", "numInCircle"}, new String[]{"id"});

        // Example row: cellPhone "a", profilePicture NULL, displayName "b", state 3, id 7, debug
        // 1. This becomes values {cellPhone "a", displayName "b", debug (short)1, state 3, id 7L};
        // profilePicture is left out because it is NULL.
        updateValues(sysDb, db, "`userprofile`",
                "select `cellPhone`, `profilePicture`, `displayName`, `state`,  `id`, `debug` from " + "`userprofile`",
                new String[]{"cellPhone", "profilePicture", "displayName"},
                new String[]{"debug"}, new String[]{"state"}, new String[]{"id"});

        // Columns that hold ids and times are read as long, so values beyond the int range survive
        // the copy.
        updateValues(sysDb, db, "`userdevice`",
                "select `securityKey`, `config_id`, `deviceSN`, `displayName`, `presence`, `nemoNumber`, `id`, `expirationTime`, `userProfileID`, `bindTime`, `seenDevice`, `type`, `privilege` from " + "`userdevice`",
                new String[]{"securityKey", "deviceSN", "displayName", "presence", "nemoNumber"},
                new String[]{"seenDevice"}, new String[]{"type", "privilege"},
                new String[]{"config_id", "id", "expirationTime", "userProfileID", "bindTime"});

        updateValues(sysDb, db, "`loginresponse`",
                "select `userProfile_id`, `userDevice_id`, `indentity`, `kickedOutPrompt`, `resolution`, `serverUrl`, `rxResolution`, `securityKey`, `id`, `rxFramerate`, `framerate`  from " + "`loginresponse`",
                new String[]{"indentity", "kickedOutPrompt", "resolution", "serverUrl", "rxResolution", "securityKey"},
                null, new String[]{"rxFramerate", "framerate"}, new String[]{"userProfile_id", "userDevice_id", "id"});

        // Every nemocircle column is a BIGINT, so only the long array is given and the other three
        // are null, which updateValues skips.
        updateValues(sysDb, db, "`nemocircle`",
                "select `manager_id`, `nemo_id`, `id` from " + "`nemocircle`",
                null, null, null, new String[]{"manager_id", "nemo_id", "id"});

        // privacy is read as a short because it is stored as SMALLINT, the same way as the other
        // flag columns.
        updateValues(sysDb, db, "`usernemocircle`",
                "select `circle_id`, `user_id`, `privacy`, `id` from " + "`usernemocircle`",
                null, new String[]{"privacy"}, new String[]{"id"}, new String[]{"circle_id", "user_id"});

        updateValues(sysDb, db, "`devicenemocircle`",
                "select `adminDisplayName`, `circle_id`, `device_id`, `privacy`, `nemoNumber`, `id` from " + "`devicenemocircle`",
                new String[]{"adminDisplayName", "nemoNumber"},
                new String[]{"privacy"}, new String[]{"id"}, new String[]{"circle_id", "device_id"});
    }

    /**
     * copy every row returned by the query on srcDb into the given table of destDb,
     * reading each column with the type of the array it is listed in
     */
    private void updateValues(SQLiteDatabase srcDb, SQLiteDatabase destDb, String table, String querySql,
            String[] stringColumns, String[] shortColumns, String[] intColumns, String[] longColumns) {
        // Reads each source row, builds the same columns for the destination, and inserts one row
        // per source row. Nothing is committed or batched here, so each insert runs within
        // whatever transaction the caller has open.
        Cursor cursor;
        if (!(srcDb instanceof SQLiteDatabase)) {
            cursor = srcDb.rawQuery(querySql, null);
        } else {
            cursor = SQLiteInstrumentation.rawQuery(srcDb, querySql, null);
        }
        // moveToFirst returns false on an empty result, so a table with no rows inserts nothing
        // and only closes the cursor.
        if (cursor.moveToFirst()) {
            // A single ContentValues is reused for every row. The clear at the top of each pass
            // keeps a column that is NULL in this row from inheriting the previous row's value.
            ContentValues values = new ContentValues();
            do {
                values.clear();
                if (stringColumns != null && stringColumns.length > 0) {
                    for (String column : stringColumns) {
                        // A NULL value is not put at all, so the destination column takes its
                        // declared default, which is NULL for every table created in doSpecial96.
                        if (!cursor.isNull(cursor.getColumnIndex(column))) {
                            values.put(column, cursor.getString(cursor.getColumnIndex(column)));
                        }
                    }
                }
                if (shortColumns != null && shortColumns.length > 0) {
                    for (String column : shortColumns) {
                        if (!cursor.isNull(cursor.getColumnIndex(column))) {
                            // SMALLINT flags, stored as 0 or 1, are read with getShort and
                            // inserted back as Short.
                            values.put(column, Short.valueOf(cursor.getShort(cursor.getColumnIndex(column))));
                        }
                    }
                }
                if (intColumns != null && intColumns.length > 0) {
                    for (String column : intColumns) {
                        // Here the column index is looked up once and reused, while the other
                        // loops call getColumnIndex twice; the value read is the same either way.
                        int columnIndex = cursor.getColumnIndex(column);
                        if (!cursor.isNull(columnIndex)) {
                            values.put(column, Integer.valueOf(cursor.getInt(columnIndex)));
                        }
                    }
                }
                if (longColumns != null && longColumns.length > 0) {
                    for (String column : longColumns) {
                        if (!cursor.isNull(cursor.getColumnIndex(column))) {
                            values.put(column, Long.valueOf(cursor.getLong(cursor.getColumnIndex(column))));
                        }
                    }
                }
                LogWriter.info(">>begin insert to tbl:" + table);
                if (!(destDb instanceof SQLiteDatabase)) {
                    // SQLiteDatabase.insert reports a failed row, such as a duplicate primary key,
                    // by returning -1 instead of throwing. The return value is not checked, so
                    // such a row is skipped and the copy moves on to the next one.
                    destDb.insert(table, null, values);
                } else {
                    SQLiteInstrumentation.insert(destDb, table, null, values);
                }
                LogWriter.info("<<inserted into to tbl:" + table);
            } while (cursor.moveToNext());
        }
        // The cursor is closed only after the loop has finished.
        cursor.close();
    }

    /**
     * Creates the seven core tables, then copies entities from the system helper's DAOs into this
     * database with createOrUpdate, so a row whose id already exists is updated rather than
     * duplicated. createTable throws if a table exists, and that java.sql.SQLException goes to the
     * caller.
     */
    private void doSpecialforV10020() throws SQLException {
        TableUtils.createTable(connectionSource, UserProfile.class);
        TableUtils.createTable(connectionSource, Config.class);
        TableUtils.createTable(connectionSource, UserDevice.class);
        TableUtils.createTable(connectionSource, LoginResponse.class);
        TableUtils.createTable(connectionSource, NemoCircle.class);
        TableUtils.createTable(connectionSource, UserNemoCircle.class);
        TableUtils.createTable(connectionSource, DeviceNemoCircle.class);

        // An empty or null list from the system database copies nothing for that entity, and the
        // method moves on to the next one.
        List<Config> conigList = DBManager.getSysDbHelper().getDao(Config.class).queryForAll();
        if(conigList != null && !conigList.isEmpty()) {
            for (Config config : conigList) {
                getDao(Config.class).createOrUpdate(config);
            }
        }

        List<UserDevice> userDeviceList = DBManager.getSysDbHelper().getDao(UserDevice.class).queryForAll();
        if(userDeviceList != null && !userDeviceList.isEmpty()) {
            for (UserDevice userDevice : userDeviceList) {
                getDao(UserDevice.class).createOrUpdate(userDevice);
            }
        }

        List<UserProfile> userProfileList = DBManager.getSysDbHelper().getDao(UserProfile.class).queryForAll();
        if(userProfileList != null && !userProfileList.isEmpty()) {
            for (UserProfile userProfile : userProfileList) {
                getDao(UserProfile.class).createOrUpdate(userProfile);
            }
        }

        List<LoginResponse> loginResponseList = DBManager.getSysDbHelper().getDao(LoginResponse.class).queryForAll();
        if(loginResponseList != null && !loginResponseList.isEmpty()) {
            for (LoginResponse loginResponse : loginResponseList) {
                getDao(LoginResponse.class).createOrUpdate(loginResponse);
            }
        }

        List<NemoCircle> nemoCircleList = DBManager.getSysDbHelper().getDao(NemoCircle.class).queryForAll();
        if(nemoCircleList != null && !nemoCircleList.isEmpty()) {
            for (NemoCircle nemoCircle : nemoCircleList) {
                getDao(NemoCircle.class).createOrUpdate(nemoCircle);
            }
        }

        List<DeviceNemoCircle> deviceNemoCircleList = DBManager.getSysDbHelper().getDao(DeviceNemoCircle.class).queryForAll();
        if(deviceNemoCircleList != null && !deviceNemoCircleList.isEmpty()) {
            for (DeviceNemoCircle deviceNemoCircle : deviceNemoCircleList) {
                getDao(DeviceNemoCircle.class).createOrUpdate(deviceNemoCircle);
            }
        }
    }

    /**
     * Builds the DAO on first use and keeps it. If getDao throws, the error is logged and null is
     * returned, and the field stays null so the next call tries again; callers must allow for a
     * null result.
     */
    public Dao<UserProfile,Long> getUserProfileDao(){
        if (null == userProfileDao){
            try {
                userProfileDao = getDao(UserProfile.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return userProfileDao;
    }

    public Dao<Config,Long> getConfigDao(){
        if (null == configDao){
            try {
                configDao = getDao(Config.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return configDao;
    }

    public Dao<UserDevice,Long> getUserDeviceDao(){
        if (null == userDeviceDao){
            try {
                userDeviceDao = getDao(UserDevice.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return userDeviceDao;
    }

    public Dao<LoginResponse,Long> getLoginRespDao(){
        if (null == loginRespDao){
            try {
                loginRespDao = getDao(LoginResponse.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return loginRespDao;
    }

    public Dao<NemoCircle,Long> getNemoCircleDao(){
        if (null == nemoCircleDao){
            try {
                nemoCircleDao = getDao(NemoCircle.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return nemoCircleDao;
    }

    /**
     * Follows the same lazy caching as getUserProfileDao; it returns the DAO despite the shorter
     * method name.
     */
    public Dao<UserNemoCircle,Long> getUserNemoCircle(){
        if(null==userNemoCircleDao){
            try {
                userNemoCircleDao=getDao(UserNemoCircle.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return userNemoCircleDao;
    }

    /**
     * Same lazy caching, returning the DAO for device-to-circle links.
     */
    public Dao<DeviceNemoCircle,Long> getDeviceNemoCircle(){
        if(null==deviceNemoCircleDao){
            try {
                deviceNemoCircleDao=getDao(DeviceNemoCircle.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return deviceNemoCircleDao;
    }


    /**
     * only save or update user device config
     */
    public void createOrUpdateUserDeviceConfig(Config config) {
        // A null config is ignored. Otherwise createOrUpdate inserts the row when its id is not
        // stored yet and updates it when it is, and any failure is only logged.
        if (config != null) {
            try {
                getConfigDao().createOrUpdate(config);
            } catch (Exception e) {
                LogWriter.error("sql error when save user device Config", e);
            }
        }
    }

    /**
     * Save user device list
     */
    public void saveSyncDeviceListResponse(final List<UserDevice> deviceList) {
        // A null list changes nothing. An empty list still runs the batch, so seen devices other
        // than the current login's are deleted and nothing new is written.
        if (deviceList != null) {
            try {
                // The delete and all device writes run inside one callBatchTasks call on the
                // device DAO. An exception rethrown inside it ends the batch, reaches the outer
                // catch and is only logged.
                getUserDeviceDao().callBatchTasks(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        try {
                            deleteAllDevicesExceptThis();
                            for (UserDevice userDevice : deviceList) {
                                // The config takes the device's id before it is written, so the
                                // device row written next refers to the stored config.
                                if (userDevice.getConfig() != null) {
                                    // Example: a device with id 5 gets config id 5, so config row
                                    // 5 is created or updated before device row 5 is written.
                                    userDevice.getConfig().setId(userDevice.getId());
                                    createOrUpdateUserDeviceConfig(userDevice.getConfig());
                                }
                                // Every synced device is stored with type 2 and seenDevice set to
                                // true, so the delete at the start of the next sync can find and
                                // remove it again.
                                userDevice.setType(2);
                                userDevice.setSeenDevice(true);
                                getUserDeviceDao().createOrUpdate(userDevice);
                            }
                        } catch (Exception e) {
                            LogWriter.error("sql error when move user device", e);
                            // Rethrowing lets callBatchTasks see the failure, instead of finishing
                            // the batch as if it had succeeded.
                            throw e;
                        }

                        return true;
                    }

                    //delete seen devices except the one of the current login
                    private void deleteAllDevicesExceptThis(){
                        try {
                            // The login response is kept as the single row with id 1. If that row
                            // or its device is missing, nothing is deleted and old seen devices
                            // stay in the table.
                            LoginResponse loginResponse = getLoginRespDao().queryForId(1L);
                            if(loginResponse!=null && loginResponse.getUserDevice()!=null){
                                DeleteBuilder<UserDevice, Long> deleteBuilder = getUserDeviceDao().deleteBuilder();

                                // The condition is id not equal to the current device AND
                                // seenDevice true. Example: seen devices 10, 11 and 12 with login
                                // device 11 leave only device 11 and any rows not marked as seen.
                                Where<UserDevice, Long> where = deleteBuilder.where();
                                where.ne("id", loginResponse.getUserDevice().getId());
                                where.and().eq("seenDevice",true);

                                deleteBuilder.delete();
                            }
                        } catch (SQLException e){
                            LogWriter.error("sql error", e);
                        }
                    }
                });
            } catch (Exception e) {
                LogWriter.error("Exception e", e);
            }
        }
    }


    public UserProfile getUserProfile(long userId) {

        // A user id of zero or below returns null without querying. Query errors are logged, and
        // null is returned for them too.
        if (userId > 0) {
            try {
                return getUserProfileDao().queryForId(userId);
            } catch (Exception e) {
                LogWriter.error("sql error when save user device Config", e);
            }
        }
        return null;
    }

    public void createOrUpdateUserProfile(UserProfile userProfile) {
        // A null profile is ignored. Otherwise the row is inserted or updated by its id, and
        // failures are only logged.
        if (userProfile != null) {
            try {
                getUserProfileDao().createOrUpdate(userProfile);
            } catch (Exception e) {
                LogWriter.error("sql error when save user device Config", e);
            }
        }
    }

    /**
     * Same lazy caching as the getters above: null is returned if getDao fails, and the lookup is
     * retried on the next call.
     */
    public Dao<KeyNemoEvent,Long> getKeyNemoEventDao(){
        if (null == keyNemoEventDao){
            try {
                keyNemoEventDao = getDao(KeyNemoEvent.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return keyNemoEventDao;
    }

    public Dao<VodFile,Long> getVodFileDao(){
        if(null == vodFileDao){
            try {
                vodFileDao = getDao(VodFile.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return vodFileDao;
    }

    /**
     * user notification dao
     */
    public Dao<UserNotification, Long> getUserNotificationDao() {
        if (null == userNotification) {
            try {
                userNotification = getDao(UserNotification.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return userNotification;
    }

    /**
     * nemo notification dao
     */
    public Dao<NemoNotification, Long> getNemoNotificationDao() {
        if (null == nemoNotificationDao) {
            try {
                nemoNotificationDao = getDao(NemoNotification.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return nemoNotificationDao;
    }

    /**
     * last sync time from websocket
     */
    public Dao<LastSocketRegTime, Long> getLastSocketRegTimeDao() {
        if (null == lastSocketRegTimeDao) {
            try {
                lastSocketRegTimeDao = getDao(LastSocketRegTime.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return lastSocketRegTimeDao;
    }



    public Dao<VodStorageSpace, Long> getVodStorageSpaceDao(){
        if(null == vodStorageSpaceDao){
            try {
                vodStorageSpaceDao = getDao(VodStorageSpace.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return vodStorageSpaceDao;
    }
    /**
     * The cache field is named userConfigSpaceDao but holds the UserConfig DAO; close clears it as
     * well.
     */
    public Dao<UserConfig, Long> getUserConfigDao(){
        if(null == userConfigSpaceDao){
            try {
                userConfigSpaceDao = getDao(UserConfig.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return userConfigSpaceDao;
    }

    public Dao<Album, Long> getAlbumDao() {
        if(albumDao == null) {
            try {
                albumDao = getDao(Album.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return albumDao;
    }

    public Dao<AlbumItem, Long> getAlbumItemDao() {
        if(albumItemDao == null) {
            try {
                albumItemDao = getDao(AlbumItem.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return albumItemDao;
    }

    public Dao<UploadFile, Long> getUploadFileDao() {
        if(uploadFileDao == null) {
            try {
                uploadFileDao = getDao(UploadFile.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return uploadFileDao;
    }

    /**
     * Same lazy caching as the other getters, for the call record table created by onCreate or by
     * the < 99 upgrade step.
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

    public Dao<Promotion, Long> getPromotionDao(){
        if(promotionDao == null){
            try {
                promotionDao = getDao(Promotion.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ",e);
            }
        }
        return promotionDao;
    }

    public Dao<ServerConfigResponse,Long> getServerConfigRespDao(){
        if (null == serverConfigRespDao){
            try {
                serverConfigRespDao = getDao(ServerConfigResponse.class);
            } catch (SQLException e){
                LogWriter.error("sql exception, ", e);
            }
        }
        return serverConfigRespDao;
    }


    /**
     * Reads the timestamp from row 1. It returns 0 both when the row has never been written and
     * when the query fails, so callers cannot tell those cases apart.
     */
    public long getUserLastNotifTime(){
        try{
            LastSocketRegTime lastSocketRegTime =  getLastSocketRegTimeDao().queryForId(1L);
            if(lastSocketRegTime!=null){
                return lastSocketRegTime.getWsLastTimestamp();
            }
        } catch (SQLException e){
            LogWriter.error("sql exception, ", e);
        }
        return 0;
    }

    /**
     * Updates row 1 when it exists, or else creates it with id 1 and the given timestamp. This
     * keeps the table at a single row that getUserLastNotifTime reads back.
     */
    public void setUserLastNotifTime(long wsLastTimestamp){
        try{
            LastSocketRegTime lastSocketRegTime =  getLastSocketRegTimeDao().queryForId(1L);
            if(lastSocketRegTime!=null){
                lastSocketRegTime.setWsLastTimestamp(wsLastTimestamp);
                getLastSocketRegTimeDao().update(lastSocketRegTime);
            } else{
                LastSocketRegTime lastSocketRegTime2 = new LastSocketRegTime();
                lastSocketRegTime2.setId(1L);
                lastSocketRegTime2.setWsLastTimestamp(wsLastTimestamp);
                getLastSocketRegTimeDao().create(lastSocketRegTime2);
            }
        }  catch (SQLException e){
            LogWriter.error("sql exception, ", e);
        }
    }


    /**
     * Takes the class monitor that getHelper also synchronizes on, so a close and a new getHelper
     * cannot interleave while the shared instance is being torn down.
     */
    @Override
    public void close(){
        synchronized (UserDBHelper.class) {
        // Example: two getHelper calls bring the count to 2. The first close drops it to 1 and
        // keeps everything open; the second drops it to 0, clears the cached DAOs and the shared
        // instance, and closes the underlying database.
        if  (0 == usageCounter.decrementAndGet()){
            configDao = null;
            userProfileDao = null;
            userDeviceDao = null;
            loginRespDao = null;
            nemoCircleDao = null;
            userNemoCircleDao=null;
            deviceNemoCircleDao=null;
            keyNemoEventDao = null;
            vodFileDao = null;
            userNotification = null;
            nemoNotificationDao = null;
            lastSocketRegTimeDao = null;
            vodStorageSpaceDao = null;
            // With helper set to null, the next getHelper builds a new instance, and the user id
            // passed to that call chooses which database file it opens.
            helper = null;
            userConfigSpaceDao = null;
            serverConfigRespDao = null;
            albumDao = null;
            albumItemDao = null;
            uploadFileDao = null;
            promotionDao = null;
            super.close();
        }
        }
    }
}
