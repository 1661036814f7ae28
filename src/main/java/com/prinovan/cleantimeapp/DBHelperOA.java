/*
 * Keeps a separate SQLite database, oadb, at version 1, with one OA table of TITLE and DATE text
 * rows. Opening it for the first time runs onCreate, which builds the table through updateDB.
 */
package com.prinovan.cleantimeapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelperOA extends SQLiteOpenHelper {
    private static final String DB_NAME = "oadb";
    private static final int DB_VERSION = 1;

    DBHelperOA(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        updateDB(db, 0, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each step is guarded by oldVersion, so starting from 0 creates the OA table; _id is filled
     * in by SQLite unless a row supplies one.
     */
    private void updateDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 1) {
            db.execSQL("CREATE TABLE OA ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "TITLE TEXT, "
                    + "DATE TEXT);");
        }
    }
}
