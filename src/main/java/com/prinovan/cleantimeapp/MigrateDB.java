/*
 * Copies the user's settings from the SQLite tables behind DatabaseHelper into the default
 * SharedPreferences. The first ADDICT row gives the name, clean date and recovery type. One-row
 * tables give the widget and live-wallpaper colors, icons and background image. moveDB reads each
 * table with moveToFirst and a column index, so every table queried must hold at least one row.
 * The ADDICT cursor stays open until the end, and the database is closed only after the last
 * query. MyWidget reads back the cDate, wgIcon, displayIconWidget, wgBGColor and wgTextColor keys
 * written here.
 */
package com.prinovan.cleantimeapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MigrateDB {

    public MigrateDB(){}

    public void moveDB(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cc = db.query("ADDICT",
                new String[] {
                        "_id",
                        "NAME",
                        "CLEAN_DATE",
                        "TYPE"},
                null, null, null, null, null);
        cc.moveToFirst();

        // Column indexes follow the projection above: 1 is NAME, 2 is CLEAN_DATE and 3 is TYPE,
        // while _id at 0 is not read.
        String name = cc.getString(1);
        String cleanDateStr = cc.getString(2);
        int addictType = cc.getInt(3);
        // The numeric type is stored as text under rec_type_list, so 3 becomes "3".
        String recType = Integer.toString(addictType);
        Date d = new Date();
        // Parses the Date.toString() style text, e.g. "Mon Jan 5 10:00:00 GMT 2015", whose day and
        // month names are English whatever the device's language; on a parse failure d stays at
        // the current time.
        SimpleDateFormat formatter = new SimpleDateFormat("E MMM d HH:mm:ss z y", Locale.US);
        try {
            d = formatter.parse(cleanDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Rewrites the date as year-month-day, so a parsed 5 January 2015 becomes "2015-01-05",
        // the form MyWidget parses from cDate.
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyy-MM-dd");
        String cDate = formatter2.format(d);
        // Each apply puts the edits made so far into memory at once and writes them to disk in the
        // background.
        editor.putString("name", name);
        editor.apply();
        editor.putString("cDate", cDate);
        editor.apply();
        editor.putString("rec_type_list", recType);
        editor.apply();


        //Widget
        Cursor curr = db.query("WIDGET_BG_COLOR",
                new String[] {
                        "COLOR"},
                null, null, null, null, null);
        curr.moveToFirst();
        // The stored text must be a color string that Color.parseColor accepts, such as "#FF0000",
        // and it is saved as an ARGB int.
        int color = Color.parseColor(curr.getString(0));
        curr.close();

        Cursor curr2 = db.query("WIDGET_TEXT_COLOR",
                new String[] {
                        "COLOR"},
                null, null, null, null, null);
        curr2.moveToFirst();
        int colorTxt = Color.parseColor(curr2.getString(0));
        curr2.close();

        Cursor curr3 = db.query("WIDGET_ICON",
                new String[] {
                        "ICON"},
                null, null, null, null, null);
        curr3.moveToFirst();

        int i = curr3.getInt(0);
        curr3.close();

        editor.putInt("wgBGColor", color);
        editor.apply();
        editor.putInt("wgTextColor", colorTxt);
        editor.apply();

        // An icon value of 0 means no icon, so only the display flag is turned off and no wgIcon
        // is written. Any other resource id is saved as its resource name, which MyWidget passes
        // to getIdentifier.
        if(i == 0){
            editor.putBoolean("displayIconWidget", false);
            editor.apply();
        }else{
            Resources resources = context.getResources();
            String icon_resName = resources.getResourceName(i);
            editor.putString("wgIcon", icon_resName);
            editor.apply();
        }

        //Wallpaper
        Cursor cwp = db.query("WP_BG_COLOR",
                new String[] {
                        "COLOR"},
                null, null, null, null, null);
        cwp.moveToFirst();

        int color_wp = Color.parseColor(cwp.getString(0));
        cwp.close();

        Cursor cwp2 = db.query("WP_TEXT_COLOR",
                new String[] {
                        "COLOR"},
                null, null, null, null, null);
        cwp2.moveToFirst();

        int colorTxt_wp = Color.parseColor(cwp2.getString(0));
        cwp2.close();

        Cursor cwp3 = db.query("WP_BG_IMG",
                new String[] {
                        "IMG"},
                null, null, null, null, null);
        cwp3.moveToFirst();

        String filePath = cwp3.getString(0);

        // A null or empty path leaves lwpBGPic untouched rather than writing an empty value.
        if(filePath != null && !filePath.equals("")) {
            editor.putString("lwpBGPic", filePath);
            editor.apply();
        }

        cwp3.close();

        Cursor cwp4 = db.query("WP_ICON",
                new String[] {
                        "ICON"},
                null, null, null, null, null);
        cwp4.moveToFirst();

        // i is reused for the wallpaper icon, since the widget icon value was already consumed
        // above.
        i = cwp4.getInt(0);
        cwp4.close();

        editor.putInt("lwpBGColor", color_wp);
        editor.apply();
        editor.putInt("lwpTextColor", colorTxt_wp);
        editor.apply();

        // Same rule as the widget icon: 0 turns displayIconWP off, and any other id is stored as
        // its resource name under lwpIcon.
        if(i == 0){
            editor.putBoolean("displayIconWP", false);
            editor.apply();
        }else{
            Resources resources = context.getResources();
            String icon_resName = resources.getResourceName(i);
            editor.putString("lwpIcon", icon_resName);
            editor.apply();
        }

        cc.close();
        db.close();


    }
}
