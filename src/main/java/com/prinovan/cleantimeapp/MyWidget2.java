/*
 * Second widget provider with the same flow as MyWidget but its own date and look. It counts from
 * cDate2 and reads wg2Icon, wg2BGColor and wg2TextColor. It still uses the my_widget layout and
 * the shared displayIconWidget flag, so that flag hides or shows the icon on both widgets. Each
 * onUpdate rebuilds every listed instance and sets a tap action that opens HomeActivity.
 */
package com.prinovan.cleantimeapp;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyWidget2 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){

        super.onUpdate(context, appWidgetManager, appWidgetIds);

        final int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {

            int appWidgetId = appWidgetIds[i];
            Date nowDate;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            String packageName = context.getPackageName();
            // Uses the same layout and view ids as the first widget; only the preference keys
            // differ.
            RemoteViews views = new RemoteViews(packageName,R.layout.my_widget);

            Date d = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd");
            // With no cDate2 stored, the update is skipped for this id and the widget keeps its
            // earlier content.
            String cleanDateStr = prefs.getString("cDate2", null);
            if(cleanDateStr!=null) {
                try {
                    d = sdf.parse(cleanDateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if(cleanDateStr!=null) {

                nowDate = new Date();

                CalculateTime ct = new CalculateTime();
                // CalculateTime supplies years, months and days separately, and they are passed
                // unchanged to the label builder.
                int years = ct.getDiffYears(d, nowDate);
                int months = ct.getDiffMonths(d, nowDate);
                int days = ct.getDiffDays(d, nowDate);

                views.setTextViewText(R.id.wCleanTimeText, createCleanTimeText(years, months, days));

                Resources res = context.getResources();
                int resID = res.getIdentifier(prefs.getString("wg2Icon", "day1"), "drawable", context.getPackageName());
                // This key is shared with MyWidget rather than having a wg2 prefix.
                boolean displayIcon = prefs.getBoolean("displayIconWidget", true);
                if(displayIcon) {
                    views.setImageViewResource(R.id.wIconImg, resID);
                }

                // Accepts either a color string or an ARGB int. Absent values fall back to a white
                // background and black text.
                Object bgColorObj = prefs.getAll().get("wg2BGColor");
                final int bgColor;
                if (bgColorObj instanceof String) {
                    bgColor = Color.parseColor((String) bgColorObj);
                }else if(bgColorObj instanceof Integer){
                    bgColor = (Integer) bgColorObj;
                }
                else{
                    bgColor = Color.WHITE;
                }

                Object textColorObj = prefs.getAll().get("wg2TextColor");
                final int textColor;
                if (textColorObj instanceof String) {
                    textColor = Color.parseColor((String) textColorObj);
                }else if(textColorObj instanceof Integer){
                    textColor = (Integer) textColorObj;
                }
                else{
                    textColor = Color.BLACK;
                }

                views.setInt(R.id.wBox, "setBackgroundColor", bgColor);
                views.setTextColor(R.id.wCleanTimeText, textColor);

                Intent intent = new Intent(context, HomeActivity.class);
                // Tapping the widget box opens HomeActivity through an immutable PendingIntent
                // with request code 0.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.wBox, pendingIntent);

                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    /**
     * Same wording rules as the first widget: singular for one year, month or day.
     */
    private String createCleanTimeText(int y, int m, int d){
        // For example, (0, 1, 1) gives "1 month\nand 1 day" and (0, 0, 5) gives "5 days" with no
        // "and".
        String cleanTimeText="";
        if (y > 0) {
            if (y == 1) {
                cleanTimeText += y + " year\n";
            } else {
                cleanTimeText += y + " years\n";
            }
        }
        if (m > 0) {
            cleanTimeText += m + (m == 1 ? " month\n" : " months\n");
        }
        // The joining word appears only when days follow a year or month line.
        if ((y > 0 || m > 0) && d != 0) {
            cleanTimeText += "and ";
        }
        if (d == 1) {
            cleanTimeText += d + " day";
        } else if (d > 1) {
            cleanTimeText += d + " days";
        } else if (y == 0 && m == 0 && d == 0) {
            cleanTimeText += "Welcome";
        }

        return cleanTimeText;
    }
}
