/*
 * Posts a milestone notification when today exactly matches a clean-time anniversary. congratulate
 * reads the name and start date from default preferences and measures the time from that date to
 * now with CalculateTime. It picks the first milestone that matches and posts through the channel
 * that createChannel sets up. Days that match no milestone post nothing.
 */
package com.prinovan.cleantimeapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CongratsNotify {

    /**
     * The builder and the channel both use this id; on Android 8 and later they must match for the
     * notification to show.
     */
    static final String CHANNEL_ID = "cleantime";

    /**
     * Android 8 and later show a notification only in a channel; creating it again changes nothing.
     */
    static void createChannel(Context context, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void congratulate(Context context, int alarmType) {
        String lastDate;
        String userName;
        NotificationCompat.Builder notiCompBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        // The small icon is the same for every milestone; only the color and text vary.
        notiCompBuilder.setSmallIcon(R.drawable.day90);

        SharedPreferences spNoti = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            userName = spNoti.getString("name", null);
            lastDate = spNoti.getString("cDate",null);
            // alarmType 2 switches to the second counter's start date. If no date is stored,
            // nothing is posted.
            if(alarmType==2) lastDate = spNoti.getString("cDate2",null);
            SimpleDateFormat spFormat = new SimpleDateFormat("yyy-MM-dd");
            if(lastDate==null) return;
            try {
                Date date0 = spFormat.parse(lastDate);
                Date date2 = new Date();
                CalculateTime c = new CalculateTime();
                int years = c.getDiffYears(date0, date2);
                int months = c.getDiffMonths(date0, date2);
                int days = c.getDiffDays(date0, date2);
                int trueDays = c.trueDays(date0, date2);

                // Checks run from the largest milestone down, and only the first match is used.
                // For example, 20 years, 0 months, 0 days gives "You have 2 decades!", while
                // exactly 12 years falls through to the plain years branch. The calendar
                // milestones require zero leftover months and days. The 90, 60 and 30 day cases
                // use the whole-day count since the start.
                if (years % 10 == 0 && months == 0 && days == 0 && years != 0) {
                    int decade = years/10;
                    notiCompBuilder.setColor(Color.parseColor("#9900cc"));
                    notiCompBuilder.setContentText("You have " + decade + " decades!");
                }
                else if (years > 1 && months == 0 && days == 0) {
                    notiCompBuilder.setColor(Color.BLACK);
                    notiCompBuilder.setContentText("You have " + years + " years!");
                }
                else if(years==1 && months==6 && days == 0){
                    notiCompBuilder.setColor(Color.GRAY);
                    notiCompBuilder.setContentText("You have 18 months!");
                }
                else if(years==1 && months==0 && days == 0){
                    notiCompBuilder.setColor(Color.parseColor("#ccffcc"));
                    notiCompBuilder.setContentText("You have 1 year!");
                }
                else if (years == 0 && months == 9 && days == 0) {
                    notiCompBuilder.setColor(Color.YELLOW);
                    notiCompBuilder.setContentText("You have " + 9 + " months!");
                }
                else if (years == 0 && months == 6 && days == 0) {
                    notiCompBuilder.setColor(Color.BLUE);
                    notiCompBuilder.setContentText("You have " + 6 + " months!");
                }

                else if (trueDays==90) {
                    notiCompBuilder.setColor(Color.RED);
                    notiCompBuilder.setContentText("You have 90 days!");
                }
                else if (trueDays==60) {
                    notiCompBuilder.setColor(Color.GREEN);
                    notiCompBuilder.setContentText("You have 60 days!");
                }
                else if (trueDays==30) {
                    notiCompBuilder.setColor(Color.parseColor("#ff9933"));
                    notiCompBuilder.setContentText("You have 30 days!");
                }
                else return;
            } catch (Exception e) {
                // A start date that fails to parse ends the method quietly, without a
                // notification.
                return;
            }
            notiCompBuilder.setContentTitle("Congrats, " + userName + "!");

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Tapping the notification opens HomeActivity, reusing an instance already at the top
            // of the stack instead of stacking a new one.
            notiCompBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

            if(notificationManager!=null){
                createChannel(context, notificationManager);
                // Because the id is fixed, each new congratulation replaces the previous one if it
                // is still shown.
                notificationManager.notify(9999,notiCompBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
