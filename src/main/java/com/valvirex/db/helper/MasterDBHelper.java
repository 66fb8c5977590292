/*
 * Tracks which user is logged in through SystemTable rows, each carrying two boolean flags: active
 * and lastLoginUser. setUserLoggedIn clears both flags on every row and then sets them on the
 * chosen user's row, creating a row from the id when there is none. setUserLogout clears active
 * for that user but marks them as the last login. getActiveUser and getLastLoginUser read those
 * flags back. DAOs are fetched lazily and cached per instance, and they are dropped together with
 * the shared instance when the last close releases the database.
 */
package com.valvirex.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.log.LogWriter;

import com.valvirex.db.SystemTable;
import com.valvirex.libra.web.api.rest.data.WelcomeOperation;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helper for the shared system database holding per-user SystemTable rows and the welcome
 * operation. One instance is shared and reference-counted: each getHelper adds a use, and each
 * close removes one.
 */
public class MasterDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Changing this name points the helper at a different file, which onCreate then builds from
     * scratch.
     */
    private static final String SYS_DB_NAME = "nemoappsys.db";
    private Dao<SystemTable, Long> systemTableDao;
    private Dao<WelcomeOperation, Long> welcomeOperationDao;
    /**
     * Raising this makes the platform call onUpgrade with the stored version as oldVersion; the
     * check there is written as the literal 99, not as this constant.
     */
    private static final int DB_VERSION = 99;

    /**
     * Reset to null when the use count reaches zero, so the next getHelper builds a fresh
     * instance.
     */
    private static MasterDBHelper helper = null;
    /**
     * Static, so it outlives the instance it counts.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);
    private long lastLoginId = -1l ;

    public MasterDBHelper(Context context) {
        super(context, SYS_DB_NAME, null, DB_VERSION);
    }

    /**
     * The context only matters on the first call, or after the count has fallen to zero; later
     * calls return the existing instance and ignore it. Example: three getHelper calls and two
     * closes leave the count at 1 and the database open.
     */
    public static synchronized MasterDBHelper getHelper(Context context) {
        if (helper == null) {
            helper = new MasterDBHelper(context);
        }
        usageCounter.incrementAndGet();
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // If the first table fails, the exception is logged and the second table is never
            // attempted, yet onCreate still returns normally.
            TableUtils.createTable(connectionSource, SystemTable.class);
            TableUtils.createTable(connectionSource, WelcomeOperation.class);
        } catch (SQLException e) {
            LogWriter.error("Unable to create datbases", e);
        }
    }

    /**
     * Existing tables are kept as they are; a database older than 99 gets the welcome operation
     * table. The version change is logged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        LogWriter.info("SharedDbHelper, upgrade database from version " + oldVersion + " to "
                + "new " + newVersion);
        // Example: a stored version of 98 upgraded to 99 creates the table. If that fails, it is
        // logged and the upgrade still completes, leaving the database at 99 without the table.
        if (oldVersion < 99) {
            try {
                TableUtils.createTable(connectionSource, WelcomeOperation.class);
            } catch (SQLException e) {
                LogWriter.error("Unable to create the welcome operation table", e);
            }
        }
    }

    /**
     * Returns null when getDao throws, and the field stays null, so the next call tries again.
     */
    public Dao<SystemTable, Long> getSystemTableDao() {
        if (this.systemTableDao == null) {
            try {
                this.systemTableDao = getDao(SystemTable.class);
            } catch (SQLException e) {
                LogWriter.error("sql exception, ", e);
            }
        }
        return systemTableDao;
    }

    /**
     * Same lazy caching as getSystemTableDao: null on failure, with a retry on the next call.
     */
    public Dao<WelcomeOperation, Long> getWelcomeOperationDao() {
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
        SystemTable systemTable = null;
        try {
            // Several rows can be active at once; the first row returned wins, and the query sets
            // no order. Because any Exception is caught, a null DAO and a failed query both yield
            // null.
            List<SystemTable> systemTables = getSystemTableDao().queryForEq("active", true);
            if (systemTables != null && systemTables.size() >= 1) {
                systemTable = systemTables.get(0);
            }

        } catch (Exception e) {
            LogWriter.error("sql exception, ", e);
        }
        LogWriter.info("<<getActiveUser:" + systemTable);
        return systemTable;
    }
    
    public SystemTable getLastLoginUser() {
        LogWriter.info(">>getLastLoginUser");
        SystemTable systemTable = null;
        try {
            List<SystemTable> systemTables = getSystemTableDao().queryForEq("lastLoginUser", true);
            // Unlike getActiveUser, two or more last-login rows give null rather than picking one.
            if (systemTables != null && systemTables.size() == 1) {
                systemTable = systemTables.get(0);
            }
        } catch (SQLException e) {
            LogWriter.error("sql exception, ", e);
        }
        LogWriter.info(">>getLastLoginUser:" + systemTable);
        return systemTable;
    }
    
    public void setUserLoggedIn(long userId) {
        try {
            // The builder has no where clause, so both flags are cleared on every row before the
            // chosen user is marked.
            UpdateBuilder<SystemTable, Long> builder = getSystemTableDao().updateBuilder();
            builder.updateColumnValue("active", false);
            builder.updateColumnValue("lastLoginUser", false);
            // The clearing update and the marking below run as separate statements, so if a later
            // step fails, no row is left flagged.
            builder.update();
            
            List<SystemTable> tables = getSystemTableDao().queryForEq("userId", userId);
            // A new user's row is built from the id alone, so its flags depend on the SystemTable
            // constructor, not on the updates here.
            if(tables == null || tables.size() == 0) {
                getSystemTableDao().create(new SystemTable(userId));
            } else {
                // If several rows share this userId, only the first is flagged.
                SystemTable table = tables.get(0);
                table.setActive(true);
                table.setLastLoginUser(true);
                getSystemTableDao().update(table);
            }
            
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }
    
    public void setUserLogout(long userId) {
        try {
            UpdateBuilder<SystemTable, Long> builder = getSystemTableDao().updateBuilder();
            builder.updateColumnValue("active", false);
            builder.updateColumnValue("lastLoginUser", true);
            // Only this user's rows change. Other users keep their lastLoginUser flags, so after a
            // login by user A and a logout by user B, both rows can be flagged and
            // getLastLoginUser returns null.
            builder.where().eq("userId", userId);
            builder.update();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
        
    }
    
    @Override
    public synchronized void close() {
        // Each close undoes one getHelper. The database closes, and the cached DAOs and shared
        // instance are dropped, only when the count goes from 1 to 0. Example: a count of 2 falls
        // to 1 on the first close and stays open; the second close reaches 0 and shuts it.
        if (usageCounter.decrementAndGet() == 0) {
            super.close();
            this.systemTableDao = null;
            this.welcomeOperationDao = null;
            helper = null;
        }
    }

    public long getLastLoginId() {
        return lastLoginId;
    }

}
