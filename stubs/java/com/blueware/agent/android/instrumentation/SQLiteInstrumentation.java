/*
 * Stand-in for the blueware APM agent's SQLiteInstrumentation (no Maven artifact): the agent wraps
 * SQLiteDatabase calls to time them. These pass straight through to the database.
 */
package com.blueware.agent.android.instrumentation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteInstrumentation {

    public static void execSQL(SQLiteDatabase database, String sql) {
        database.execSQL(sql);
    }

    public static Cursor rawQuery(SQLiteDatabase database, String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    public static long insert(SQLiteDatabase database, String table, String nullColumnHack,
            ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }
}
