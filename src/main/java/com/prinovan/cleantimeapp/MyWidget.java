/*
 * Home-screen widget provider that shows how long it has been since the clean date stored under
 * cDate, as years, months and days computed by CalculateTime. For each widget id it builds a
 * RemoteViews from my_widget and fills in the text, the optional icon, the colors and a tap action
 * that opens HomeActivity. It then pushes the views with updateAppWidget. Its settings come from
 * default SharedPreferences keys, some of which MigrateDB writes.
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

public class MyWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){

        super.onUpdate(context, appWidgetManager, appWidgetIds);

        final int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {

            int appWidgetId = appWidgetIds[i];
            Date nowDate;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // A fresh RemoteViews is built for each id, so each update replaces the widget's whole
            // state.
            RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.my_widget);

            Date d = null;
            // "yyy" parses the full year here, so "2015-01-05" reads as 5 January 2015.
            SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd");
            String cleanDateStr = prefs.getString("cDate", null);
            if(cleanDateStr!=null) {
                try {
                    d = sdf.parse(cleanDateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // With no cDate saved, the widget is left as it is and nothing is sent to the manager
            // for that id.
            if(cleanDateStr!=null) {

                    nowDate = new Date();

                    CalculateTime ct = new CalculateTime();
                    int years = ct.getDiffYears(d, nowDate);
                    int months = ct.getDiffMonths(d, nowDate);
                    int days = ct.getDiffDays(d, nowDate);

                    views.setTextViewText(R.id.wCleanTimeText, createCleanTimeText(years, months, days));

                    Resources res = context.getResources();
                    // The saved name falls back to "day1", and getIdentifier returns 0 if no
                    // drawable matches.
                    int resID = res.getIdentifier(prefs.getString("wgIcon", "day1"), "drawable", context.getPackageName());
                    // The icon is shown by default; MigrateDB sets this flag to false when the old
                    // icon value was 0.
                    boolean displayIcon = prefs.getBoolean("displayIconWidget", true);
                    if(displayIcon) {
                        views.setImageViewResource(R.id.wIconImg, resID);
                    }

                    // Colors are read through getAll, so either a color string such as "#000000"
                    // or an ARGB int is accepted. A missing key gives a white background and black
                    // text.
                    Object bgColorObj = prefs.getAll().get("wgBGColor");
                    final int bgColor;
                    if (bgColorObj instanceof String) {
                        bgColor = Color.parseColor((String) bgColorObj);
                    }else if(bgColorObj instanceof Integer){
                        bgColor = (Integer) bgColorObj;
                    }
                    else{
                        bgColor = Color.WHITE;
                    }

                    Object textColorObj = prefs.getAll().get("wgTextColor");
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
                    // Request code 0 and an intent with no extras mean all widget instances get
                    // equal PendingIntents.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    views.setOnClickPendingIntent(R.id.wBox, pendingIntent);

                    appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    /**
     * Builds the label one line per unit, singular for 1 and plural otherwise. For example, (1, 2,
     * 3) gives "1 year\n2 months\nand 3 days", (2, 0, 0) gives "2 years\n" and (0, 0, 0) gives
     * "Welcome".
     */
    private String createCleanTimeText(int y, int m, int d){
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
        // "and " is added only when a day count follows a year or month part.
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
