package com.prinovan.cleantimeapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager awm = AppWidgetManager.getInstance(app);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static Calendar ago(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return c;
    }

    private static String date(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
    }

    private void put(String key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else e.putString(key, (String) value);
        e.commit();
    }

    private View widget(AppWidgetProvider provider) {
        int id = shadowOf(awm).createWidget(provider.getClass(), R.layout.my_widget);
        provider.onUpdate(app, awm, new int[]{id});
        return shadowOf(awm).getViewFor(id);
    }

    private static String text(View v) {
        return ((TextView) v.findViewById(R.id.wCleanTimeText)).getText().toString();
    }

    private static int bg(View v) {
        return ((ColorDrawable) v.findViewById(R.id.wBox).getBackground()).getColor();
    }

    private Notification posted() {
        List<Notification> all = shadowOf(nm).getAllNotifications();
        if (all.isEmpty()) return null;
        Notification n = all.get(0);
        assertEquals(HomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        return n;
    }

    private void assertChannel(Notification n) {
        // Android 8+ drops a notification whose channel does not exist
        assertTrue("no channel", n.getChannelId() != null && nm.getNotificationChannel(n.getChannelId()) != null);
    }

    @Test
    public void firstWidgetShowsTimeInStringColoursAndOpensHome() {
        Calendar c = ago(Calendar.YEAR, -1);
        c.add(Calendar.DATE, -10);
        put("cDate", date(c));
        put("wgBGColor", "#00FF00");
        put("wgTextColor", "#0000FF");
        View v = widget(new MyWidget());
        assertTrue(text(v), text(v).matches("1 year\nand \\d+ days"));
        assertEquals(Color.GREEN, bg(v));
        assertEquals(Color.BLUE, ((TextView) v.findViewById(R.id.wCleanTimeText)).getCurrentTextColor());
        v.findViewById(R.id.wBox).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondWidgetReadsCDate2IntColoursAndIcon() {
        put("cDate", date(ago(Calendar.DATE, -3)));
        Calendar c = ago(Calendar.YEAR, -2);
        c.add(Calendar.DATE, -10);
        put("cDate2", date(c));
        put("wg2BGColor", Color.RED);
        put("wg2TextColor", Color.YELLOW);
        put("wg2Icon", "day90");
        View v = widget(new MyWidget2());
        assertTrue(text(v), text(v).matches("2 years\nand \\d+ days"));
        assertEquals(Color.RED, bg(v));
        assertEquals(Color.YELLOW, ((TextView) v.findViewById(R.id.wCleanTimeText)).getCurrentTextColor());
        assertEquals(R.drawable.day90, shadowOf(((ImageView) v.findViewById(R.id.wIconImg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void widgetsWithoutDateStayEmpty() {
        assertEquals("", text(widget(new MyWidget())));
        put("cDate", date(ago(Calendar.DATE, -3)));
        assertEquals("", text(widget(new MyWidget2())));
    }

    @Test
    public void wallpaperEngineDrawsAndSchedulesNextFrameOnlyWithDate() throws Exception {
        Wallpaper wp = Robolectric.setupService(Wallpaper.class);
        WallpaperService.Engine engine = wp.onCreateEngine();
        List<String> texts = new ArrayList<>();
        int[] bgColor = {0};
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                bgColor[0] = paint.getColor();
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        holder.setAccessible(true);
        holder.set(engine, new BaseSurfaceHolder() {
            public Canvas lockCanvas() { return canvas; }
            public void unlockCanvasAndPost(Canvas c) { }
            public void onUpdateSurface() { }
            public void onRelayoutContainer() { }
            public boolean onAllowLockCanvas() { return true; }
            public boolean isCreating() { return false; }
            public void setKeepScreenOn(boolean screenOn) { }
        });
        engine.onVisibilityChanged(true);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertTrue(texts.isEmpty());
        Calendar c = ago(Calendar.YEAR, -1);
        c.add(Calendar.MONTH, -1);
        put("cDate", date(c));
        put("name", "Sam");
        put("rec_type_list", "4");
        put("lwpBGColor", "#00FF00");
        engine.onVisibilityChanged(true);
        assertEquals(Color.GREEN, bgColor[0]);
        assertEquals(Arrays.asList("Hello, I'm Sam", "and I'm a gambler", "I've been bet free for", "1 year", "1 month"),
                texts.subList(0, 5));
        // every frame opens the background picture, and must close it again
        int[] opened = {0, 0};
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.fromFile(new File("/bg.png")), () -> {
            opened[0]++;
            return new ByteArrayInputStream(new byte[0]) {
                @Override
                public void close() { opened[1]++; }
            };
        });
        put("lwpBGPic", "/bg.png");
        engine.onVisibilityChanged(true);
        assertArrayEquals(new int[]{1, 1}, opened);
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        engine.onVisibilityChanged(false);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertEquals(R.drawable.day30, wp.getImage("day30", app));
    }

    @Test
    public void milestoneReceiversNotifyForEachCounterDate() {
        put("name", "Sam");
        put("cDate", date(ago(Calendar.DATE, -30)));
        put("cDate2", date(ago(Calendar.DATE, -90)));
        new BCReceiver().onReceive(app, new Intent());
        Notification n = posted();
        assertEquals("Congrats, Sam!", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You have 30 days!", n.extras.getString(Notification.EXTRA_TEXT));
        assertChannel(n);
        nm.cancelAll();
        new BCReceiver2().onReceive(app, new Intent());
        assertEquals("You have 90 days!", posted().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void milestoneRules() {
        put("name", "Sam");
        Object[][] cases = {
                {Calendar.DATE, -60, "You have 60 days!"}, {Calendar.DATE, -45, null},
                {Calendar.MONTH, -6, "You have 6 months!"}, {Calendar.MONTH, -9, "You have 9 months!"},
                {Calendar.YEAR, -1, "You have 1 year!"}, {Calendar.MONTH, -18, "You have 18 months!"},
                {Calendar.YEAR, -3, "You have 3 years!"}, {Calendar.YEAR, -20, "You have 2 decades!"}};
        for (Object[] k : cases) {
            Calendar c = ago((Integer) k[0], (Integer) k[1]);
            // on a month end, months back may land on an earlier day: then it is no milestone today
            boolean sameDay = (Integer) k[0] == Calendar.DATE || c.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE);
            nm.cancelAll();
            put("cDate", date(c));
            new BCReceiver().onReceive(app, new Intent());
            Notification n = posted();
            assertEquals(date(c), sameDay ? k[2] : null, n == null ? null : n.extras.getString(Notification.EXTRA_TEXT));
        }
        nm.cancelAll();
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("cDate").commit();
        new BCReceiver().onReceive(app, new Intent());
        assertNull(posted());
    }

    @Test
    public void anniversaryReceiverNotifiesOnEveryAnniversaryOfARow() {
        SQLiteDatabase db = new DBHelperOA(app).getWritableDatabase();
        Calendar now = Calendar.getInstance();
        ContentValues cv = new ContentValues();
        cv.put("TITLE", "Wrong month base");
        cv.put("DATE", date(now));
        db.insert("OA", null, cv);
        new BCOAReceiver().onReceive(app, new Intent());
        assertNull(posted());
        cv.put("TITLE", "Left my job");
        cv.put("DATE", (now.get(Calendar.YEAR) - 3) + "-" + now.get(Calendar.MONTH) + "-" + now.get(Calendar.DATE));
        db.insert("OA", null, cv);
        new BCOAReceiver().onReceive(app, new Intent());
        Notification n = posted();
        assertEquals("Left my job", n.extras.getString(Notification.EXTRA_TEXT));
        assertChannel(n);
    }

    private static long count(SQLiteDatabase db, String table) {
        return DatabaseUtils.queryNumEntries(db, table);
    }

    @Test
    public void databasesAreCreatedSeededAndOpen() {
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        assertEquals(1, count(db, "ADDICT"));
        assertEquals(app.getResources().getStringArray(R.array.naRead).length / 2, count(db, "READINGS"));
        assertEquals(app.getResources().getStringArray(R.array.aaRead).length / 2, count(db, "READINGSAA"));
        assertEquals(app.getResources().getStringArray(R.array.otherRead).length / 2, count(db, "READINGSOTHER"));
        assertEquals(0, count(db, "SETTINGS"));
        ContentValues cv = new ContentValues();
        cv.put("TITLE", "Quit");
        cv.put("DATE", "2020-0-1");
        assertNotEquals(-1, new DBHelperOA(app).getWritableDatabase().insert("OA", null, cv));
        for (SQLiteDatabase asset : new SQLiteDatabase[]{new DBHelperJFT(app).getReadableDatabase(), new DBHelperSPAD(app).getReadableDatabase()}) {
            assertTrue(asset.isOpen());
            assertEquals(1, asset.getVersion());
        }
    }

    @Test
    public void ctdbUpgradesFromVersion1() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ctdb"), null);
        for (String t : new String[]{"ADDICT (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, CLEAN_DATE DATE, TYPE INT)",
                "READINGS (_id INTEGER PRIMARY KEY, TITLE TEXT, BODY TEXT)",
                "WIDGET_TEXT_COLOR (_id INTEGER PRIMARY KEY AUTOINCREMENT, COLOR TEXT)",
                "WIDGET_BG_COLOR (_id INTEGER PRIMARY KEY AUTOINCREMENT, COLOR TEXT)",
                "GRATITUDE_LIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, GFOR TEXT)",
                "WIDGET_ICON (_id INTEGER PRIMARY KEY AUTOINCREMENT, ICON int, WBG int)"}) {
            old.execSQL("CREATE TABLE " + t);
        }
        old.setVersion(1);
        old.close();
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        assertEquals(9, db.getVersion());
        for (String t : new String[]{"WP_TEXT_COLOR", "WP_BG_COLOR", "WP_ICON", "WP_BG_IMG"}) {
            assertEquals(t, 1, count(db, t));
        }
        assertEquals(app.getResources().getStringArray(R.array.aaRead).length / 2, count(db, "READINGSAA"));
        assertEquals(app.getResources().getStringArray(R.array.otherRead).length / 2, count(db, "READINGSOTHER"));
        assertEquals(0, count(db, "SETTINGS"));
    }
}
