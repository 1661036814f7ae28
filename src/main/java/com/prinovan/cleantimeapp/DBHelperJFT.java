/*
 * Opens the bundled "jftV2.db" database through SQLiteAssetHelper, which copies it from the app's
 * assets on first use; the schema version is 1.
 */
package com.prinovan.cleantimeapp;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DBHelperJFT extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "jftV2.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelperJFT(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

}
