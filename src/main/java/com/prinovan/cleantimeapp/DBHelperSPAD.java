/*
 * Opens spad.db at version 1. SQLiteAssetHelper copies a prebuilt database of that name from the
 * app assets when it is first opened.
 */
package com.prinovan.cleantimeapp;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DBHelperSPAD extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "spad.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelperSPAD(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
