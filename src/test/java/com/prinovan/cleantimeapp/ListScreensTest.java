/*
 * Robolectric tests for the list and form screens. These cover the readings tabs, the
 * other-anniversaries list and its add and edit forms (stored in DBHelperOA's OA table), the
 * gratitude list (stored in DatabaseHelper's GRATITUDE_LIST), the picture picker, and the
 * saved-settings list. Most tests drive the UI with clicks, then query SQLite directly through
 * rows() to check what was stored. List screens pass the chosen row's _id to the edit screens as a
 * String extra named "id". The picture picker writes its result to the preference named by its
 * "pKey" extra.
 */
package com.prinovan.cleantimeapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null intent falls back to a plain explicit intent for the class.
     */
    private <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i == null ? new Intent(app, c) : i).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns column 0 of every result row as a string, in cursor order. try-with-resources closes
     * the cursor even if reading fails.
     */
    private static List<String> rows(SQLiteDatabase db, String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    /**
     * Opens a writable database through a new helper on every call, so each check reads what the
     * screens wrote.
     */
    private SQLiteDatabase oadb() {
        return new DBHelperOA(app).getWritableDatabase();
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 if the insert fails. DATE is
     * stored as year-month-day text.
     */
    private long insertOA(String title, String date) {
        ContentValues v = new ContentValues();
        v.put("TITLE", title);
        v.put("DATE", date);
        return oadb().insert("OA", null, v);
    }

    /**
     * The id is sent as a string because the edit screens read it with getStringExtra.
     */
    private Intent withId(Class<?> c, Object id) {
        return new Intent(app, c).putExtra("id", String.valueOf(id));
    }

    @Test
    public void readingsShowSevenTabsStyledFromPreferencesWithSizeFallback() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("rTextColor", Color.RED)
                .putInt("rBGColor", Color.BLUE).putString("rtext_size", "20").commit();
        Activity a = start(ReadingsActivity.class, null);
        TabLayout tabs = a.findViewById(R.id.tabs);
        // The readings screen has seven tabs. The first tab is labelled "WHO" and is shown first
        // with its title.
        assertEquals(7, tabs.getTabCount());
        assertEquals("WHO", tabs.getTabAt(0).getText().toString());
        TextView title = a.findViewById(R.id.titleR), body = a.findViewById(R.id.bodyR);
        assertEquals("Who's An Addict?", title.getText().toString());
        assertEquals(Color.RED, body.getCurrentTextColor());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) a.findViewById(R.id.readingBGLayout).getBackground()).getColor());
        // The body uses rtext_size as sp, and the title is drawn 5 sp larger (20 gives 25).
        assertEquals(sp(20), body.getTextSize(), 0.01f);
        assertEquals(sp(25), title.getTextSize(), 0.01f);

        // A value that is not a number, such as "big", must fall back to an 18 sp body.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("rtext_size", "big").commit();
        TextView body2 = start(ReadingsActivity.class, null).findViewById(R.id.bodyR);
        assertEquals(sp(18), body2.getTextSize(), 0.01f);
    }

    /**
     * Converts sp to pixels with the test display metrics, matching what getTextSize returns.
     */
    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, app.getResources().getDisplayMetrics());
    }

    @Test
    public void anniversaryListShowsElapsedTimeAndOpensEditAndAdd() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -2);
        // The raw zero-based Calendar.MONTH is stored, with day 1, so the entry is the first of
        // this month two years back. Elapsed time is then two years plus under a month of days,
        // which is why no "month" may appear.
        long id = insertOA("Wedding", c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-1");
        Activity a = start(OtherAnniversariesActivity.class, null);
        ListView list = a.findViewById(R.id.oaListView);
        // populateItems lays out the list's child views so getChildAt returns real rows.
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Wedding", ((TextView) row.findViewById(R.id.oatvTitle)).getText().toString());
        assertEquals(String.valueOf(id), ((TextView) row.findViewById(R.id.oatvID)).getText().toString());
        String elapsed = ((TextView) row.findViewById(R.id.oaCTT)).getText().toString();
        assertTrue(elapsed, elapsed.startsWith("2 years") && !elapsed.contains("month"));

        // Clicking a row must open the update screen with that row's _id as the "id" extra.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UpdateOAItemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(id), next.getStringExtra("id"));
        click(a, R.id.addOAItemBTN);
        assertEquals(AddOAItemActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addAnniversaryStoresTitleAndZeroBasedMonthDateAndCancelAddsNothing() {
        Activity a = start(AddOAItemActivity.class, null);
        ((TextView) a.findViewById(R.id.OATitleEdit)).setText("Graduation");
        click(a, R.id.OADateBTN);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month index 4 passed to the picker is stored unchanged, so the saved text is
        // "2020-4-7", not "2020-5-7".
        d.updateDate(2020, 4, 7);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(a, R.id.addOABTN);
        assertEquals(List.of("Graduation|2020-4-7"), rows(oadb(), "SELECT TITLE||'|'||DATE FROM OA"));
        assertTrue(a.isFinishing());

        Activity b = start(AddOAItemActivity.class, null);
        ((TextView) b.findViewById(R.id.OATitleEdit)).setText("Nope");
        // Cancel finishes the form without inserting, so only the earlier row remains.
        click(b, R.id.canOABTN);
        assertTrue(b.isFinishing());
        assertEquals(1, rows(oadb(), "SELECT _id FROM OA").size());
    }

    @Test
    public void updateAnniversaryKeepsDateAndDeleteRemovesIt() {
        long id = insertOA("Old", "2020-4-7");
        Activity a = start(UpdateOAItemActivity.class, withId(UpdateOAItemActivity.class, id));
        assertEquals("Old", text(a, R.id.OATitleEdit));
        Calendar c = Calendar.getInstance();
        // The button must show the short local date for month index 4, which confirms the stored
        // month is read as zero-based.
        c.set(2020, 4, 7);
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(c.getTime()), text(a, R.id.OADateBTN));
        assertEquals(View.VISIBLE, a.findViewById(R.id.OAUpDelBTN).getVisibility());
        ((TextView) a.findViewById(R.id.OATitleEdit)).setText("New");
        click(a, R.id.addOABTN);
        assertEquals(List.of("New|2020-4-7"), rows(oadb(), "SELECT TITLE||'|'||DATE FROM OA"));

        // A fresh update screen for the same id deletes the row with its delete button.
        click(start(UpdateOAItemActivity.class, withId(UpdateOAItemActivity.class, id)), R.id.OAUpDelBTN);
        assertTrue(rows(oadb(), "SELECT _id FROM OA").isEmpty());
    }

    @Test
    public void gratitudeListAddsEditsAndDeletesItems() {
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        // The list is kept as a controller so it can be paused and resumed after the add screen
        // saves.
        ActivityController<GratitudeListActivity> list = Robolectric.buildActivity(GratitudeListActivity.class).setup();
        Activity l = list.get();
        click(l, R.id.addGratitudeBTN);
        Intent add = shadowOf(l).getNextStartedActivity();
        assertEquals(AddGratitudeItemActivity.class.getName(), add.getComponent().getClassName());
        // The add screen is started with the exact intent the list sent.
        Activity a = start(AddGratitudeItemActivity.class, add);
        ((TextView) a.findViewById(R.id.gForEdit)).setText("Sunshine");
        click(a, R.id.addGForBTN);

        // Pause and resume must reload the list from the database so the new item appears.
        list.pause().resume();
        ListView lv = l.findViewById(R.id.gratitudeListView);
        shadowOf(lv).populateItems();
        assertEquals("Sunshine", ((TextView) lv.getChildAt(0)).getText().toString());
        lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
        Intent edit = shadowOf(l).getNextStartedActivity();
        assertEquals(UpdateGratitudeItem.class.getName(), edit.getComponent().getClassName());
        // The "id" extra must equal the _id of the row whose GFOR is the clicked text.
        assertEquals(rows(db, "SELECT _id FROM GRATITUDE_LIST WHERE GFOR='Sunshine'"), List.of(edit.getStringExtra("id")));

        Activity u = start(UpdateGratitudeItem.class, edit);
        assertEquals("Sunshine", text(u, R.id.gForEdit));
        assertEquals(View.VISIBLE, u.findViewById(R.id.gUpDelBTN).getVisibility());
        ((TextView) u.findViewById(R.id.gForEdit)).setText("Friends");
        click(u, R.id.addGForBTN);
        // Editing rewrites the existing row, leaving a single row with the new text.
        assertEquals(List.of("Friends"), rows(db, "SELECT GFOR FROM GRATITUDE_LIST"));
        click(start(UpdateGratitudeItem.class, edit), R.id.gUpDelBTN);
        assertTrue(rows(db, "SELECT GFOR FROM GRATITUDE_LIST").isEmpty());
    }

    /**
     * Writes a 4 by 4 PNG into the app's files directory and returns it. Its bytes are later
     * compared with the copy the picker stores.
     */
    private File png() throws Exception {
        File f = new File(app.getFilesDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void picturePickerAsksForImageWithOptionalCropAndStoresPickedPath() throws Exception {
        Intent i = new Intent(app, PicturePickerActivity.class).putExtra("pKey", "hBGPic");
        Activity a = start(PicturePickerActivity.class, i);
        click(a, R.id.pickPicBTN);
        // With the crop switch in its default state, the request asks for a crop with a 16:9
        // aspect ratio.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("true", crop.getStringExtra("crop"));
        assertEquals(16, crop.getIntExtra("aspectX", 0));
        assertEquals(9, crop.getIntExtra("aspectY", 0));
        ((Switch) a.findViewById(R.id.cropSwitch)).setChecked(false);
        // With cropping turned off, the request is a plain ACTION_GET_CONTENT for any image type,
        // with no crop extra.
        click(a, R.id.pickPicBTN);
        Intent plain = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, plain.getAction());
        assertEquals("image/*", plain.getType());
        assertFalse(plain.hasExtra("crop"));

        File png = png();
        // A file URI result stores the file's path directly under the pKey preference, and the
        // picker finishes.
        shadowOf(a).receiveResult(plain, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(png.getPath(), PreferenceManager.getDefaultSharedPreferences(app).getString("hBGPic", null));
        assertTrue(a.isFinishing());

        // a picked content URI is kept as a copy of the picture that can be read later
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver is given the PNG's bytes for this URI, so the picker can read the
        // picked picture.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream(png));
        shadowOf(a).receiveResult(plain, Activity.RESULT_OK, new Intent().setData(picked));
        File stored = new File(PreferenceManager.getDefaultSharedPreferences(app).getString("hBGPic", null));
        assertTrue(stored.getPath(), stored.isFile());
        // For a content URI, the stored path must point to a file with exactly the picked bytes.
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void picturePickerPreviewsStoredPictureAndRemoveClearsIt() throws Exception {
        File png = png();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("hBGPic", png.getPath()).commit();
        Activity a = start(PicturePickerActivity.class,
                new Intent(app, PicturePickerActivity.class).putExtra("pKey", "hBGPic"));
        // An existing stored path must be decoded and shown in the preview.
        assertNotNull(((android.widget.ImageView) a.findViewById(R.id.pickPicPreview)).getDrawable());
        click(a, R.id.rmvPicBTN);
        // Remove sets the preference to an empty string, not deleting the key, and finishes.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("hBGPic", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsListShowsLastSavedRowWithoutId() {
        DatabaseHelper h = new DatabaseHelper(app);
        SQLiteDatabase db = h.getWritableDatabase();
        for (String name : new String[]{"Ann", "Bob"}) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("name", name).commit();
            // Each call saves a row from the current preferences, first with name Ann, then with
            // Bob.
            h.insertSettingsFromPreferences(app, db);
        }
        ListView lv = start(SettingsListActivity.class, null).findViewById(R.id.settingsListView);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) lines.add((String) lv.getAdapter().getItem(i));
        // The list shows "key = value" lines from the last saved row only, and leaves out the _id
        // column.
        assertTrue(lines.contains("name = Bob"));
        assertFalse(lines.contains("name = Ann"));
        assertTrue(lines.stream().noneMatch(s -> s.startsWith("_id")));
    }
}
