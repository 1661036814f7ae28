/*
 * Drives SettingsActivity under Robolectric through its header list, each preference screen, its
 * custom dialogs and its save-on-pause to the SETTINGS table, and checks what lands in the default
 * SharedPreferences. The helpers chain: settings() builds the activity, open() clicks a header row
 * and returns the screen then in android.R.id.content, dialog() clicks a preference and fetches
 * the AlertDialog by fragment tag, and close() presses a dialog button. Every click is followed by
 * idle() because fragment commits and dialog shows are posted to the main looper, so lookups made
 * before it would still see the old state. Robolectric gives each test a fresh application, so
 * prefs starts empty in every test.
 */
package com.prinovan.cleantimeapp;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.prinovan.cleantimeapp.preferences.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Runs the tasks queued on the main looper, so work posted by the last click has happened
     * before the next lookup.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the header list before any open() and the chosen sub-screen after it.
     */
    private static Fragment shown(SettingsActivity a) {
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * header is a position in the header screen's list (0 to 4 here); the second shown(a) only
     * returns the new screen because idle() let the replacement commit first.
     */
    private static PreferenceFragmentCompat open(SettingsActivity a, int header) {
        ((PreferenceFragmentCompat) shown(a)).getPreferenceScreen().getPreference(header).performClick();
        idle();
        return (PreferenceFragmentCompat) shown(a);
    }

    /**
     * tag must match the tag the preference screen shows its dialog under; a wrong tag gives null
     * and a NullPointerException on the next line.
     */
    private static AlertDialog dialog(PreferenceFragmentCompat f, String key, String tag) {
        f.findPreference(key).performClick();
        idle();
        DialogFragment d = (DialogFragment) f.getParentFragmentManager().findFragmentByTag(tag);
        return (AlertDialog) d.getDialog();
    }

    private static void close(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    /**
     * Depth-first, pre-order search that checks v itself first and returns the first match, or
     * null when no view of that type exists.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its fragments are
     * attached when the test starts.
     */
    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void headersOpenEachScreenAndUpRestartsSettings() {
        SettingsActivity a = settings();
        // Headers 0 to 3 must open these screens in this order, and the listed key proves each
        // screen loaded the right preferences.
        assertTrue(shown(a) instanceof SettingsActivity.HeaderFragment);
        Class<?>[] screens = {GeneralPreferenceFragment.class, ReadingPreferenceFragment.class,
                Widget2PreferenceFragment.class, WallpaperPreferenceFragment.class};
        String[] keys = {"cDate", "rBGColor", "wg2Icon", "lwpIcon"};
        for (int i = 0; i < 4; i++) {
            PreferenceFragmentCompat f = open(a, i);
            assertEquals(screens[i], f.getClass());
            assertNotNull(f.findPreference(keys[i]));
            // Only screens 1 to 3 are checked for Home starting SettingsActivity again; screen 0
            // is not.
            if (i > 0) {
                assertTrue(a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
                assertEquals(SettingsActivity.class.getName(),
                        shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            }
            // Returns to the header list so the next open() clicks a row there.
            a.getSupportFragmentManager().popBackStackImmediate();
        }
        // Header 4 starts a separate activity, and that start is read from the application's
        // shadow, not the activity's.
        open(a, 4);
        assertEquals(SettingsListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dateChosenIsStoredAndComesBackInPicker() {
        PreferenceFragmentCompat f = open(settings(), 0);
        // Month 2 is zero-based March, and the stored text must be month+1 with no padding: for a
        // year Y, it is "Y-3-5".
        int year = Calendar.getInstance().get(Calendar.YEAR) - 3;
        AlertDialog d = dialog(f, "cDate", "DatePreferenceDialog");
        find(d.getWindow().getDecorView(), DatePicker.class).updateDate(year, 2, 5);
        close(d, BUTTON_POSITIVE);
        assertEquals(year + "-3-5", prefs.getString("cDate", null));
        // Reopening must seed the picker from the stored string, turning month 3 back into the
        // zero-based 2.
        DatePicker again = find(dialog(f, "cDate", "DatePreferenceDialog").getWindow().getDecorView(), DatePicker.class);
        assertEquals(year, again.getYear());
        assertEquals(2, again.getMonth());
        assertEquals(5, again.getDayOfMonth());
    }

    @Test
    public void colourIsStoredOnlyOnAcceptedPositiveClose() {
        PreferenceFragmentCompat f = open(settings(), 0);
        // Three cases: Negative stores nothing, Positive vetoed by a listener that returns false
        // stores nothing, and Positive with no listener stores an Integer.
        close(dialog(f, "hTextColor", "ColorPreferenceDialog"), BUTTON_NEGATIVE);
        assertFalse(prefs.contains("hTextColor"));
        f.findPreference("hTextColor").setOnPreferenceChangeListener((p, v) -> false);
        close(dialog(f, "hTextColor", "ColorPreferenceDialog"), BUTTON_POSITIVE);
        assertFalse(prefs.contains("hTextColor"));
        f.findPreference("hTextColor").setOnPreferenceChangeListener(null);
        close(dialog(f, "hTextColor", "ColorPreferenceDialog"), BUTTON_POSITIVE);
        assertTrue(prefs.getAll().get("hTextColor") instanceof Integer);
    }

    @Test
    public void fontRowPickedIsStoredAsFontFile() {
        AlertDialog d = dialog(open(settings(), 0), "font", "FontPickerPreferenceDialog");
        ListView list = d.findViewById(R.id.fontListView);
        // Row 1 must be stored as the file name "DejaVuSansMono.ttf", not as a display label.
        list.performItemClick(null, 1, 1);
        close(d, BUTTON_POSITIVE);
        assertEquals("DejaVuSansMono.ttf", prefs.getString("font", null));
    }

    @Test
    public void iconDialogListsKeyTagsAndStoresPickedIcon() {
        AlertDialog d = dialog(open(settings(), 2), "wg2Icon", "IconPickerDialog");
        ListView list = d.getListView();
        // With nothing stored, row 0 starts checked; row 3 shows the key tag "day90" with a
        // start-side compound drawable.
        assertEquals(0, list.getCheckedItemPosition());
        TextView row = (TextView) list.getAdapter().getView(3, null, list);
        assertEquals("day90", row.getText().toString());
        assertNotNull(row.getCompoundDrawables()[0]);
        list.performItemClick(null, 3, 3);
        close(d, BUTTON_POSITIVE);
        assertEquals("day90", prefs.getString("wg2Icon", null));
    }

    @Test
    public void leavingSettingsSavesRowEvenWithSkippedKeys() {
        // Besides three columns that are checked, this stores keys that the test name says the
        // save skips, so the save must still write a row while they are present.
        prefs.edit().putString("name", "Ann").putInt("hTextColor", Color.RED)
                .putBoolean("displayIconHome", false).putString("wgIcon", "day1").putInt("bgh", 9)
                .putString("hBGPic2", "/p.jpg").putString("lwpBGPic", "/q.jpg").commit();
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Pausing the activity is what writes the SETTINGS row.
        c.pause();
        DatabaseHelper helper = new DatabaseHelper(app);
        try (Cursor cur = helper.getReadableDatabase().rawQuery(
                "SELECT name, hTextColor, displayIconHome FROM SETTINGS", null)) {
            assertEquals(1, cur.getCount());
            cur.moveToFirst();
            assertEquals("Ann", cur.getString(0));
            // Colour ints come back as their decimal string and booleans as "false" or "true"
            // text.
            assertEquals(String.valueOf(Color.RED), cur.getString(1));
            assertEquals("false", cur.getString(2));
        }
        // A direct call adds a second row instead of replacing the first, so the count becomes 2.
        helper.insertSettingsFromPreferences(app, helper.getWritableDatabase());
        try (Cursor cur = helper.getReadableDatabase().rawQuery("SELECT _id FROM SETTINGS", null)) {
            assertEquals(2, cur.getCount());
        }
        helper.close();
    }

    @Test
    public void picturePreferenceShowsThumbnailAndColoursAreRead() {
        SettingsActivity a = settings();
        // Built with a null AttributeSet; the preview ImageView sits inside widget_frame and must
        // already hold a drawable.
        View row = new PicturePreference(a, null).getView(null, new LinearLayout(a));
        ImageView pic = row.findViewById(android.R.id.widget_frame).findViewById(R.id.picPreview);
        assertNotNull(pic.getDrawable());
        // The colour reader must accept "#RRGGBB", bare hex and a stored int, and give black for a
        // missing key.
        prefs.edit().putString("a", "#FF0000").putString("b", "FF0000").putInt("c", 12345).commit();
        assertEquals(Color.RED, ColorFromPerf.getColorFromPerf("a", app));
        assertEquals(Color.RED, ColorFromPerf.getColorFromPerf("b", app));
        assertEquals(12345, ColorFromPerf.getColorFromPerf("c", app));
        assertEquals(Color.BLACK, ColorFromPerf.getColorFromPerf("none", app));
    }
}
