/*
 * Static holder that hands out one per-user database helper and one shared system database helper,
 * both built lazily from a context stored once through init. getDBHelper keeps the user helper
 * only while the same user id is asked for; asking for a different id closes the old helper and
 * opens a new one. init must run first, and its context must still be alive when a helper is
 * built, or building fails with an exception. release closes both helpers so the next getter call
 * rebuilds them.
 */
package com.valvirex.vulture.db.helper;

import android.content.Context;

import java.lang.ref.WeakReference;

public class DBManager {
    
    private static UserDBHelper databaseHelper;
    private static MasterDBHelper sysDbHelper;
    private static long cachedUserId;
    /**
     * Held weakly, so once the context has been collected, any helper that is not yet built cannot
     * be created and the getters throw IllegalStateException.
     */
    private static WeakReference<Context> contextRef;
    
    public static void init(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public static synchronized UserDBHelper getDBHelper(long userid) {
        if(databaseHelper == null) {
            createDBHelper(userid);
        } else {
            // Example: a helper built for user 7, then getDBHelper(9), closes the user-7 helper
            // before opening one for 9; a repeat call with 9 returns the cached instance.
            if(cachedUserId != userid) {
                releaseDBHelper();
                createDBHelper(userid);
            }
        }
        return databaseHelper;
    }

    public static synchronized MasterDBHelper getSysDbHelper() {
        if(sysDbHelper == null) {
            if(contextRef.get() == null) {
                throw new IllegalStateException("you must set context before you use database helper.");
            }
            sysDbHelper = MasterDBHelper.getHelper(contextRef.get());
        }
        return sysDbHelper;
    }
    
    private static synchronized void releaseDBHelper() {
        if(databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }
    
    private static synchronized void createDBHelper(long userid) {
        if(contextRef.get() == null) {
            throw new IllegalStateException("you must set context before you use database helper.");
        }
        databaseHelper = UserDBHelper.getHelper(contextRef.get(), userid);
        // Stored so the next getDBHelper call can tell whether the requested user changed.
        cachedUserId = userid;
    }
    
    public static synchronized void release() {
        if(databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
        if(sysDbHelper != null) {
            sysDbHelper.close();
            sysDbHelper = null;
        }        
    }
}
