/*
 * Finds stored anniversaries that fall on today and posts one notification for each. notify first
 * reads every OA row from DBHelperOA's database, compares each DATE's month and day fields with
 * the calendar's, and collects the matches. The database is closed before any notification is
 * built. Each match then gets a notification on CongratsNotify's channel that opens HomeActivity.
 */
package com.prinovan.cleantimeapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Posts a notification for each anniversary whose stored month and day are today's, whatever its
 * year.
 */
public class OANotify {

    public void notify(Context context, final int notificationId){
        String title;
        // The current date is taken once, so every row is compared against the same moment.
        Calendar cal = Calendar.getInstance();
        int currentMonth, currentDate;
        int startMonth, startDate;

        ArrayList<OAItem> todaysOADates = new ArrayList<OAItem>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            DBHelperOA dbHelper = new DBHelperOA(context);
            db = dbHelper.getReadableDatabase();

            c = db.query("OA",
                    new String[]
                            {"_id",
                            "TITLE",
                            "DATE"
                            },
                    null, null, null, null, null);

            c.moveToFirst();
            while (!c.isAfterLast()) {
                currentMonth = cal.get(Calendar.MONTH);
                currentDate = cal.get(Calendar.DATE);

                // DATE is split on "-", with index 1 read as the month and index 2 as the day. A
                // row that cannot be parsed ends the scan.
                String[] dateSplit = c.getString(2).split("-");
                startMonth = Integer.parseInt(dateSplit[1]);
                startDate = Integer.parseInt(dateSplit[2]);

                if(currentMonth == startMonth && currentDate == startDate){
                    todaysOADates.add(new OAItem(c.getInt(0), c.getString(1),c.getString(2)));
                }
                c.moveToNext();
            }
            c.close();
            db.close();
        }catch(Exception e){
            // On any read error the handles are closed and the method returns without posting
            // anything, even for matches already found.
            if (c != null) c.close();
            if (db != null) db.close();
            return;
        }

        try {
            for(OAItem oai : todaysOADates){
                title = oai.title;

                // A new builder is made for each anniversary; the title is a fixed string and the
                // content text is the anniversary's title.
                final NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context, CongratsNotify.CHANNEL_ID);
                builder.setSmallIcon(R.drawable.clock);
                builder.setColor(Color.BLACK);
                builder.setContentTitle(context.getResources().getString(R.string.anvtoday));
                builder.setContentText(title);

                NotificationManager notificationManager =
                        (NotificationManager)context.getSystemService
                        (Context.NOTIFICATION_SERVICE);
                Intent notIntent = new Intent(context, HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity to the front instead
                // of stacking another.
                notIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                builder.setContentIntent(PendingIntent.getActivity(context, 0, notIntent, PendingIntent.FLAG_IMMUTABLE));
                if (notificationManager != null) {
                    // The channel is created before notifying, since on Android 8 and later a
                    // notification posted to a missing channel is not shown.
                    CongratsNotify.createChannel(context, notificationManager);
                    // Tagged by row, so each anniversary of the day stays visible on its own.
                    notificationManager.notify(Integer.toString(oai.id), notificationId, builder.build());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
