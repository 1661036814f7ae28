/*
 * Creates and seeds the local SQLite database ctdb at schema version 9. It holds an ADDICT table,
 * three reading tables filled from string-array resources, widget and live wallpaper style tables,
 * a gratitude list and a wide all-text SETTINGS table. The constructor loads the reading arrays
 * first, because onCreate and onUpgrade run later, when the database is first opened, and both
 * insert rows from those arrays. onCreate builds everything through updateDB, while onUpgrade adds
 * the newer tables only to a database at version 1. insertSettingsFromPreferences is the one
 * public operation; it copies the default SharedPreferences into a new SETTINGS row.
 */
package com.prinovan.cleantimeapp;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ctdb";
    private static final int DB_VERSION = 9;
    /**
     * Flat title/body arrays: each even index is a title and the next odd index is its body, so
     * each one needs an even number of entries.
     */
    private final String[] naRead;
    private final String[] aaRead;
    private final String[] otherRead;

    public DatabaseHelper(Context context) {  // Constructor
        super(context, DB_NAME, null, DB_VERSION);
        // The arrays are read here, in the constructor, so they are ready before SQLiteOpenHelper
        // calls onCreate or onUpgrade on first open.
        naRead = context.getResources().getStringArray(R.array.naRead);
        aaRead = context.getResources().getStringArray(R.array.aaRead);
        otherRead = context.getResources().getStringArray(R.array.otherRead);
    }

    /**
     * Runs only when ctdb does not exist yet. updateDB already creates SETTINGS, so the IF NOT
     * EXISTS statement that follows does nothing on this path.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        updateDB(db, 0, DB_VERSION);
        db.execSQL("CREATE TABLE IF NOT EXISTS SETTINGS ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, "
                + "cDate TEXT, "
                + "rec_type_list TEXT, "
                + "displayIconHome TEXT, "
                + "hBGColor TEXT, "
                + "hTextColor TEXT, "
                + "hBGPic TEXT, "
                + "text_size TEXT, "
                + "font TEXT, "
                + "rBGColor TEXT, "
                + "rTextColor TEXT, "
                + "rtext_size TEXT, "
                + "wgBGColor TEXT, "
                + "wgTextColor TEXT, "
                + "cDate2 TEXT, "
                + "rec_type_list2 TEXT, "
                + "displayIconWidget TEXT, "
                + "displayIconHome2 TEXT, "
                + "hBGColor2 TEXT, "
                + "hTextColor2 TEXT, "
                + "wg2BGColor TEXT, "
                + "wg2TextColor TEXT, "
                + "displayIconWidget2 TEXT, "
                + "wg2Icon TEXT, "
                + "font2 TEXT, "
                + "lwpBGColor TEXT, "
                + "lwpTextColor TEXT, "
                + "displayIconWP TEXT, "
                + "lwpIcon TEXT, "
                + "fontWP TEXT, "
                + "adfree TEXT"
                + ");");
    }

    /**
     * Acts only when oldVersion is exactly 1. From any other older version the method changes
     * nothing, and the helper then records version 9.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            // Add new tables for wallpaper preferences
            db.execSQL("CREATE TABLE WP_TEXT_COLOR ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "COLOR TEXT);");

            db.execSQL("CREATE TABLE WP_BG_COLOR ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "COLOR TEXT);");

            // ICON holds a drawable resource id and WBG a second integer; the seed below stores
            // R.drawable.clock and 0.
            db.execSQL("CREATE TABLE WP_ICON ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ICON int,"
                    + "WBG int);");

            // Created without IF NOT EXISTS, like the tables above, so this table must not be
            // present in a version-1 database.
            db.execSQL("CREATE TABLE WP_BG_IMG ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "IMG TEXT);");

            // Add new tables for AA and other readings
            db.execSQL("CREATE TABLE READINGSAA ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "TITLE TEXT, "
                    + "BODY TEXT);");

            // _id has no AUTOINCREMENT here; the loops below supply ids 1, 2, 3 and so on
            // explicitly.
            db.execSQL("CREATE TABLE READINGSOTHER ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "TITLE TEXT, "
                    + "BODY TEXT);");

            // Add new SETTINGS table
            db.execSQL("CREATE TABLE IF NOT EXISTS SETTINGS ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "name TEXT, "
                    + "cDate TEXT, "
                    + "rec_type_list TEXT, "
                    + "displayIconHome TEXT, "
                    + "hBGColor TEXT, "
                    + "hTextColor TEXT, "
                    + "hBGPic TEXT, "
                    + "text_size TEXT, "
                    + "font TEXT, "
                    + "rBGColor TEXT, "
                    + "rTextColor TEXT, "
                    + "rtext_size TEXT, "
                    + "wgBGColor TEXT, "
                    + "wgTextColor TEXT, "
                    + "cDate2 TEXT, "
                    + "rec_type_list2 TEXT, "
                    + "displayIconHome2 TEXT, "
                    + "hBGColor2 TEXT, "
                    + "hTextColor2 TEXT, "
                    + "wg2BGColor TEXT, "
                    + "wg2TextColor TEXT, "
                    + "displayIconWidget TEXT, "
                    + "displayIconWidget2 TEXT, "
                    + "wg2Icon TEXT, "
                    + "font2 TEXT, "
                    + "lwpBGColor TEXT, "
                    + "lwpTextColor TEXT, "
                    + "displayIconWP TEXT, "
                    + "lwpIcon TEXT, "
                    + "fontWP TEXT, "
                    + "adfree TEXT"
                    + ");");

            // Insert initial wallpaper color values
            insertWPTextColor(db, "#000000");
            // Each wallpaper table gets exactly one seed row during the upgrade, matching what
            // updateDB inserts for a fresh install.
            insertWPIcon(db, R.drawable.clock, 0);
            insertWPBGColor(db, "#FF0000");
            // Stores an empty IMG value so that WP_BG_IMG has its one seed row.
            insertWPBGImg(db, "");

            // Populate AA readings
            int id = 1;
            // i advances twice per pass: once inside the call for the title and once by the loop.
            // For a 4-entry array this gives (id 1, [0], [1]) and then (id 2, [2], [3]).
            for (int i = 0; i < aaRead.length; i++) {
                // Java evaluates arguments left to right, so aaRead[i++] reads the title before i
                // moves on, and aaRead[i] then reads the body.
                insertAAReading(db, id++, aaRead[i++], aaRead[i]);
            }

            // Populate other readings
            id = 1;
            // Same pairing as the AA loop; id restarts at 1 because each reading table numbers its
            // own rows.
            for (int i = 0; i < otherRead.length; i++) {
                // Rows get ids 1 to length/2; another row already using one of these ids makes
                // that insert fail and return -1.
                insertOtherReading(db, id++, otherRead[i++], otherRead[i]);
            }
        }
    }

    /**
     * In this class it is called only from onCreate, with oldVersion 0. The guarded block creates
     * every table; the code after the guard always runs and inserts the seed rows.
     */
    private void updateDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 1) {
            // SQLite gives the DATE column numeric affinity, but the Date.toString text inserted
            // below is not numeric, so it is stored as text.
            db.execSQL("CREATE TABLE ADDICT ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "NAME TEXT, "
                    + "CLEAN_DATE DATE, "
                    + "TYPE INT);");
            // READINGS is filled only from naRead; the AA and other reading tables use their own
            // arrays.
            db.execSQL("CREATE TABLE READINGS ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "TITLE TEXT, "
                    + "BODY TEXT);");
            db.execSQL("CREATE TABLE READINGSAA ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "TITLE TEXT, "
                    + "BODY TEXT);");
            db.execSQL("CREATE TABLE READINGSOTHER ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "TITLE TEXT, "
                    + "BODY TEXT);");
            db.execSQL("CREATE TABLE WIDGET_TEXT_COLOR ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "COLOR TEXT);");
            db.execSQL("CREATE TABLE WIDGET_BG_COLOR ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "COLOR TEXT);");
            // GRATITUDE_LIST is created empty; no seed rows are inserted for it here.
            db.execSQL("CREATE TABLE GRATITUDE_LIST ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "GFOR TEXT);");
            db.execSQL("CREATE TABLE WIDGET_ICON ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ICON int,"
                    + "WBG int);");

            //Live wallpaper tables
            db.execSQL("CREATE TABLE WP_TEXT_COLOR ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "COLOR TEXT);");

            db.execSQL("CREATE TABLE WP_BG_COLOR ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "COLOR TEXT);");

            db.execSQL("CREATE TABLE WP_ICON ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ICON int,"
                    + "WBG int);");

            db.execSQL("CREATE TABLE WP_BG_IMG ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "IMG TEXT);");

            //Settings from Default Shared Preferences, kept in one table
            db.execSQL("CREATE TABLE IF NOT EXISTS SETTINGS ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "name TEXT, "
                    + "cDate TEXT, "
                    + "rec_type_list TEXT, "
                    + "displayIconHome TEXT, "
                    + "hBGColor TEXT, "
                    + "hTextColor TEXT, "
                    + "hBGPic TEXT, "
                    + "text_size TEXT, "
                    + "font TEXT, "
                    + "rBGColor TEXT, "
                    + "rTextColor TEXT, "
                    + "rtext_size TEXT, "
                    + "wgBGColor TEXT, "
                    + "wgTextColor TEXT, "
                    + "cDate2 TEXT, "
                    + "rec_type_list2 TEXT, "
                    + "displayIconHome2 TEXT, "
                    + "hBGColor2 TEXT, "
                    + "hTextColor2 TEXT, "
                    + "wg2BGColor TEXT, "
                    + "wg2TextColor TEXT, "
                    + "displayIconWidget TEXT, "
                    + "displayIconWidget2 TEXT, "
                    + "wg2Icon TEXT, "
                    + "font2 TEXT, "
                    + "lwpBGColor TEXT, "
                    + "lwpTextColor TEXT, "
                    + "displayIconWP TEXT, "
                    + "lwpIcon TEXT, "
                    + "fontWP TEXT, "
                    + "adfree TEXT"
                    + ");");
        }
        // Repeats the SETTINGS schema outside the guard. IF NOT EXISTS turns it into a no-op when
        // the guarded block has just created the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS SETTINGS ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, "
                + "cDate TEXT, "
                + "rec_type_list TEXT, "
                + "displayIconHome TEXT, "
                + "hBGColor TEXT, "
                + "hTextColor TEXT, "
                + "hBGPic TEXT, "
                + "text_size TEXT, "
                + "font TEXT, "
                + "rBGColor TEXT, "
                + "rTextColor TEXT, "
                + "rtext_size TEXT, "
                + "wgBGColor TEXT, "
                + "wgTextColor TEXT, "
                + "cDate2 TEXT, "
                + "rec_type_list2 TEXT, "
                + "displayIconHome2 TEXT, "
                + "hBGColor2 TEXT, "
                + "hTextColor2 TEXT, "
                + "wg2BGColor TEXT, "
                + "wg2TextColor TEXT, "
                + "displayIconWidget TEXT, "
                + "displayIconWidget2 TEXT, "
                + "wg2Icon TEXT, "
                + "font2 TEXT, "
                + "lwpBGColor TEXT, "
                + "lwpTextColor TEXT, "
                + "displayIconWP TEXT, "
                + "lwpIcon TEXT, "
                + "fontWP TEXT, "
                + "adfree TEXT"
                + ");");
        // Date.toString gives text of the form day-name, month-name, day, time, zone and year, and
        // that text is stored as the initial clean date.
        String currentTime = Calendar.getInstance().getTime().toString();
        // Seeds the single ADDICT row with an empty name, the current time and type 0.
        insertAddict(db, "", currentTime, 0);
        // Each widget and wallpaper style table gets one default row: a hex text colour, the clock
        // drawable with WBG 0, and a hex background colour.
        insertTextColor(db, "#000000");
        insertWIcon(db, R.drawable.clock, 0);
        insertBGColor(db, "#FF0000");
        insertWPTextColor(db, "#000000");
        insertWPIcon(db, R.drawable.clock, 0);
        insertWPBGColor(db, "#FF0000");
        insertWPBGImg(db, "");
        // Readings arrays hold title/body pairs
        int id = 1;
        // Same two-step pairing as in onUpgrade: naRead[0] and naRead[1] become row 1, naRead[2]
        // and naRead[3] become row 2, and so on.
        for (int i = 0; i < naRead.length; i++) {
            insertReading(db, id++, naRead[i++], naRead[i]);
        }

        id = 1;
        for (int i = 0; i < aaRead.length; i++) {
            insertAAReading(db, id++, aaRead[i++], aaRead[i]);
        }

        id = 1;
        for (int i = 0; i < otherRead.length; i++) {
            insertOtherReading(db, id++, otherRead[i++], otherRead[i]);
        }
    }

    /**
     * The insert helpers each wrap one row in ContentValues. None of them checks the -1 that
     * db.insert returns on failure.
     */
    private static void insertAddict(SQLiteDatabase db, String name, String clean_date, int type) {
        ContentValues AddictValues = new ContentValues();
        AddictValues.put("NAME", name);
        AddictValues.put("CLEAN_DATE", clean_date);
        AddictValues.put("TYPE", type);
        db.insert("ADDICT", null, AddictValues);
    }

    private static void insertTextColor(SQLiteDatabase db, String color) {
        ContentValues widgetTextColor = new ContentValues();
        widgetTextColor.put("COLOR", color);
        db.insert("WIDGET_TEXT_COLOR", null, widgetTextColor);
    }

    /**
     * Writes to WIDGET_ICON, which has the same column layout as WP_ICON.
     */
    private static void insertWIcon(SQLiteDatabase db, int icon, int wbg) {
        ContentValues icons = new ContentValues();
        icons.put("ICON", icon);
        icons.put("WBG", wbg);
        db.insert("WIDGET_ICON", null, icons);
    }

    private static void insertWPBGColor(SQLiteDatabase db, String color) {
        ContentValues wPBGColor = new ContentValues();
        wPBGColor.put("COLOR", color);
        db.insert("WP_BG_COLOR", null, wPBGColor);
    }

    private static void insertWPTextColor(SQLiteDatabase db, String color) {
        ContentValues wPTextColor = new ContentValues();
        wPTextColor.put("COLOR", color);
        db.insert("WP_TEXT_COLOR", null, wPTextColor);
    }

    private static void insertWPIcon(SQLiteDatabase db, int icon, int wbg) {
        ContentValues wPIcons = new ContentValues();
        wPIcons.put("ICON", icon);
        wPIcons.put("WBG", wbg);
        db.insert("WP_ICON", null, wPIcons);
    }

    private static void insertBGColor(SQLiteDatabase db, String color) {
        ContentValues bGColor = new ContentValues();
        bGColor.put("COLOR", color);
        db.insert("WIDGET_BG_COLOR", null, bGColor);
    }

    private static void insertWPBGImg(SQLiteDatabase db, String img) {
        ContentValues bGImg = new ContentValues();
        bGImg.put("IMG", img);
        db.insert("WP_BG_IMG", null, bGImg);
    }

    /**
     * The caller passes _id, so rows are numbered by the pairing loop and not by SQLite.
     */
    private static void insertReading(SQLiteDatabase db, int i, String title, String body) {
        ContentValues readings = new ContentValues();
        readings.put("_id", i);
        readings.put("TITLE", title);
        readings.put("BODY", body);
        db.insert("READINGS", null, readings);
    }

    private static void insertAAReading(SQLiteDatabase db, int i, String title, String body) {
        ContentValues readingsAA = new ContentValues();
        readingsAA.put("_id", i);
        readingsAA.put("TITLE", title);
        readingsAA.put("BODY", body);
        db.insert("READINGSAA", null, readingsAA);
    }

    private static void insertOtherReading(SQLiteDatabase db, int i, String title, String body) {
        ContentValues readingsO = new ContentValues();
        readingsO.put("_id", i);
        readingsO.put("TITLE", title);
        readingsO.put("BODY", body);
        db.insert("READINGSOTHER", null, readingsO);
    }

    /**
     * Adds a new SETTINGS row on each call and does not replace earlier rows. Each preference key
     * becomes a column name, so a key that is not a SETTINGS column makes db.insert return -1, and
     * that failure is logged.
     */
    public void insertSettingsFromPreferences(Context context, SQLiteDatabase db) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // getAll returns every stored key, including keys this table has no column for; the skip
        // list below removes some of them.
        Map<String, ?> keys = preferences.getAll();

        // After the loop, name is put again from getString with an "" fallback. The row therefore
        // always has a name, even when the preference is missing.
        ContentValues Prefs = new ContentValues();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // Skip null values
            if (value == null) {
                // A null entry is skipped rather than stored, so its column stays NULL in the new
                // row.
                continue;
            }

            // Skip keys with known incompatibilities
            if ("rtext_size".equals(key) || key.toLowerCase().contains("wgicon") ||
                    "bgh".equals(key) || "bgw".equals(key) || "uid".equals(key) ||
                    "fontW".equals(key) || "bg_startup_tracing".equals(key) ||
                    "displayIconWidget".equals(key) || "hBGPic2".equals(key) || "lwpBGPic".equals(key)) {
                // rtext_size and displayIconWidget are SETTINGS columns but are skipped, so they
                // stay NULL. The wgicon match is case-insensitive and catches wgIcon, but not
                // wg2Icon, whose lowercase form is wg2icon.
                continue; // Skip these keys as they may contain incompatible data types
            }

            // Special case for boolean values
            if ("adfree".equals(key) || key.toLowerCase().contains("display")) {
                // Every key containing display, in any case, and adfree must hold a Boolean; it is
                // stored as "true" or "false", and any other type throws ClassCastException.
                Prefs.put(key, String.valueOf((boolean) value));
            } else if (key.toLowerCase().contains("color") && value instanceof Integer) {
                // Convert Integer color values to String
                Prefs.put(key, String.valueOf((int) value));
            } else {
                // Assume most values are Strings, use String.valueOf to convert other types
                Prefs.put(key, String.valueOf(value));
            }
        }

        // Retrieve the name value from preferences
        Prefs.put("name", preferences.getString("name", ""));

        // Insert your ContentValues into the database
        long result = db.insert("SETTINGS", null, Prefs);
        // Log insertion failure
        if (result == -1) {
            // Logs the whole ContentValues so the failing column can be found; the method returns
            // normally either way.
            Log.e("DB", "Insert into SETTINGS failed. Values: " + Prefs.toString());
        }
    }
}
