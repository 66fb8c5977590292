package com.valvirex.db;

import android.content.Context;

import com.valvirex.db.helper.MasterDBHelper;
import com.valvirex.db.helper.UserDBHelper;

import java.lang.ref.WeakReference;

/**
 * Holds one user database helper and one system helper as process-wide statics. All access goes
 * through synchronized static methods.
 */
public class DBManager {

    private static UserDBHelper databaseHelper;
    private static MasterDBHelper sysDbHelper;
    private static long cachedUserId;
    private static WeakReference<Context> contextRef;


    /**
     * sets the context, required once before database helper is obtained. This is used for creating a new one.
     * @param context context, held through a weak reference.
     */
    public static void init(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     *  Get the database helper
     *  @param userId will be used for acquiring the database.
     */
    public synchronized static UserDBHelper getDBHelper(long userId) {
        if (databaseHelper == null) {
            createDBHelper(userId);
        } else if (cachedUserId != userId) {
            // Close the old helper first, so the previous user's helper is not left open when the
            // field is replaced.
            releaseDBHelper();
            createDBHelper(userId);
        }
        return databaseHelper;
    }

    /**
     *  Get the system database helper.
     */
    public synchronized static MasterDBHelper getSysDbHelper() {
        if (sysDbHelper == null) {
            if (contextRef.get() == null) {
                throw new IllegalStateException("you must set context before you use database helper.");
            }
            sysDbHelper = MasterDBHelper.getHelper(contextRef.get());
        }
        return sysDbHelper;
    }

    private synchronized static void releaseDBHelper() {
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }

    private synchronized static void createDBHelper(long userId) {
        if (null == contextRef.get()) {
            throw new IllegalStateException(
                    "you must set context before you use database helper." );
        }

        databaseHelper = UserDBHelper.getHelper(contextRef.get(), userId);
        DBManager.cachedUserId = userId;
    }


    /**
     * Closes both helpers. The next getDBHelper or getSysDbHelper call opens fresh ones.
     */
    public synchronized static void release() {
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }

        if (sysDbHelper != null) {
            sysDbHelper.close();
            sysDbHelper = null;
        }
    }
}
