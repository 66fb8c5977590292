/*
 * ORMLite open helper for the shared system database, which holds user rows with active and
 * last-login flags plus welcome operations. getHelper returns one process-wide instance and counts
 * each call. close only closes the database and forgets the instance once every getHelper call has
 * been matched by a close. DAOs are looked up lazily and cached on the instance. setUserLoggedIn
 * and setUserLogout rewrite the flags that getActiveUser and getLastLoginUser later query.
 */
package com.valvirex.vulture.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.log.LogWriter;

import api.business.WelcomeOperation;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import db.SystemTable;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MasterDBHelper extends OrmLiteSqliteOpenHelper {
    
    private static final String SYS_DB_NAME = "nemoappsys.db";
    
    /**
     * Schema version passed to the open helper; raising it sends existing databases through
     * onUpgrade with their stored version as oldVersion.
     */
    private static final int DB_VERSION = 123;

    //Dao for tables
    private Dao<SystemTable, Long> systemTableDao;
    private Dao<WelcomeOperation, Long> welcomeOperationDao;

    /**
     * Counts outstanding getHelper calls across the process; close tears the helper down only when
     * this reaches zero.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);
    private static MasterDBHelper helper = null;
    private long lastLoginId = -1;

    public MasterDBHelper(Context context) {
        super(context, SYS_DB_NAME, null, DB_VERSION);
    }

    /**
     * Example: two callers get the helper, so the counter is 2; the first close drops it to 1 and
     * leaves the database open, and the second drops it to 0 and closes it.
     */
    public static synchronized MasterDBHelper getHelper(Context context) {
        if (helper == null){
            helper = new MasterDBHelper(context);
        }
        usageCounter.incrementAndGet();
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // A SQLException here is only logged, and onCreate returns normally either way.
        try {
            /**
             * creates the database table
             */
            TableUtils.createTable(connectionSource, SystemTable.class);
            TableUtils.createTable(connectionSource, WelcomeOperation.class);
        } catch (SQLException e) {
            LogWriter.error("Unable to create datbases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion){
        // Databases stored at a version below 103 lack the welcome operation table, so it is
        // created here with raw SQL. An upgrade from 103 or newer only logs.
        if(oldVersion < 103){
            database.execSQL("CREATE TABLE `welcomeoperation` (" +
                    "`id` BIGINT, " +
                    "`operationId` VARCHAR, " +
                    "`startTime` BIGINT, " +
                    "`expireTime` BIGINT, " +
                    "`displayDuration` BIGINT, " +
                    "`url` VARCHAR," +
                    "`image1` VARCHAR," +
                    "`image2` VARCHAR," +
                    "`frequency` SMALLINT," +
                    "`favoriteId` BIGINT," +
                    "`clickable` SMALLINT," +
                    "`targetType` SMALLINT," +
                    " `lastShowTime` BIGINT," +
                    
                    "PRIMARY KEY (`id`) )");
        }
        LogWriter.info("SharedDbHelper, upgrade database from version " + oldVersion + " to new " + newVersion);
    }

    /**
     * Returns the Dao for SystemTable
     */
    public Dao<SystemTable, Long> getSystemTableDao() {
        // Cached after the first successful lookup; on SQLException the error is logged and null
        // is returned, so callers can receive null.
        if (systemTableDao == null) {
            try {
                systemTableDao = getDao(SystemTable.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return systemTableDao;
    }
    
    public Dao<WelcomeOperation, Long> getWelcomeOperationDao(){
        if (welcomeOperationDao == null) {
            try {
                welcomeOperationDao = getDao(WelcomeOperation.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return welcomeOperationDao;
    }
    
    public SystemTable getActiveUser() {
        LogWriter.info(">>getActiveUser");
        SystemTable user = null;
        try {
            List<SystemTable> userList = 
                    getSystemTableDao().queryForEq("active", true);
            // When several rows are flagged active, the first row the query returns wins.
            if (userList != null && userList.size() >= 1) {
                user = userList.get(0);
            }
        } catch (Exception e) {
            LogWriter.error("sql exception, ", e);
        }
        LogWriter.info("<<getActiveUser:" + user);
        return user;
    }

    public SystemTable getLastLoginUser() {
        LogWriter.info(">>getLastLoginUser");
        SystemTable user = null;
        try {
            List<SystemTable> userList = 
                    getSystemTableDao().queryForEq("lastLoginUser", true);
            // Unlike getActiveUser, this needs exactly one flagged row: zero rows and several rows
            // both give null.
            if (userList != null && userList.size() == 1) {
                user = userList.get(0);
            } 
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
        LogWriter.info(">>getLastLoginUser:" + user);
        return user;
    }

    public void setUserLoggedIn(long userId) {
        try {
            // The update has no where clause, so it clears active and lastLoginUser on every row;
            // only the row handled below can carry the flags again.
            UpdateBuilder<SystemTable, Long> updateforall = getSystemTableDao().updateBuilder();
            updateforall.updateColumnValue("active", false);
            updateforall.updateColumnValue("lastLoginUser", false);
            updateforall.update();
            List<SystemTable> result = getSystemTableDao().queryForEq("userId", userId);
            // A user id with no row gets a new SystemTable built from the id alone, so its flag
            // values come from that constructor. An existing row gets both flags set and is saved.
            if (result == null || result.size() == 0) {
                // create user
                SystemTable activeUser = new SystemTable(userId);
                getSystemTableDao().create(activeUser);
            }else{
                SystemTable activeUser = result.get(0);
                activeUser.setActive(true);
                activeUser.setLastLoginUser(true);
                getSystemTableDao().update(activeUser);
            }
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    public void setUserLogout(long userId) {
        try {
            UpdateBuilder<SystemTable, Long> updateforall = getSystemTableDao().updateBuilder();
            updateforall.updateColumnValue("active", false);
            updateforall.updateColumnValue("lastLoginUser", true);
            // Limited to this user's rows: they become inactive but stay marked as last login, so
            // getLastLoginUser can still find them.
            updateforall.where().eq("userId",userId);
            updateforall.update();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }
    
    @Override
    public synchronized void close(){
        // Balances the count raised in getHelper. Only the last close shuts the connection, drops
        // the cached DAOs and clears the singleton, so the next getHelper builds a fresh instance.
        if(usageCounter.decrementAndGet() == 0){
            super.close();
           
            systemTableDao  = null;
            welcomeOperationDao = null;
            helper = null;
        }
    }

    public long getLastLoginId() {
        return lastLoginId;
    }

}
