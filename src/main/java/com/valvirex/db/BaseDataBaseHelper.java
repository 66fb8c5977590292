/*
 * Base OrmLite open helper whose upgrade step copies the security key and identity from the stored
 * login row with id 1 into LoginInfoUtil. A subclass that overrides onUpgrade skips this copy
 * unless it calls super.
 */
package com.valvirex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.log.LogWriter;

import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import vulture.util.LoginInfoUtil;

public abstract class BaseDataBaseHelper extends OrmLiteSqliteOpenHelper {
    public BaseDataBaseHelper(Context context,
            String databaseName, SQLiteDatabase.CursorFactory factory,
            int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
            ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LogWriter.info("BaseDataBaseHelper onUpgrade oldVersion:" + oldVersion
                + ", newVersion:" + newVersion);
        // Runs on every upgrade, whatever the old and new versions are.
        saveSecurityKey();
    }

    private void saveSecurityKey() {
        LogWriter.info("BaseDataBaseHelper saveSecurityKey");
        try {
            // getDao may throw when LoginResponse can't be mapped. Any exception from the lookup
            // or the store is logged and swallowed, so the upgrade itself carries on.
            if (getDao(LoginResponse.class) != null) {
                LoginResponse loginResponse = this.<Dao<LoginResponse, Long>, LoginResponse>getDao(
                        LoginResponse.class).queryForId(1l);
                // When no row with id 1 exists, nothing is stored.
                if (loginResponse != null) {
                    LoginInfoUtil.storeLoginInfo(loginResponse.getSecurityKey(),
                            loginResponse.getIndentity());
                }
            }
        } catch (Exception ex) {
            LogWriter.error("BaseDataBaseHelper saveSecurityKey error", ex);
        }
    }
}
