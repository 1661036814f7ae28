/*
 * Robolectric tests that start the counter screens and the share screen, then check what they
 * show: the greeting, the clean-time text, the key tag image, text colours and sizes, and the
 * background colour. The shared state is the app's default preferences. Each test writes the keys
 * it needs with commit() before building an activity, so the values are already in place when the
 * screen reads them during setup. Other tests cover the drawer, which must start the right screen
 * for each menu item, and the share button, which must write a screenshot file and offer it
 * through a content provider.
 */
package com.prinovan.cleantimeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CounterScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences of the test application. These are the same preferences the screens
     * read, so values written here change what the next started activity shows.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Returns today minus the given years, months and days, applied in that order, formatted as
     * year-month-day. The parts are not zero-padded, so a month index of 0 becomes "1", not "01".
     */
    private static String ago(int years, int months, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        c.add(Calendar.MONTH, -months);
        c.add(Calendar.DATE, -days);
        // Calendar.MONTH counts from 0, so 1 is added. The text is later parsed with yyyy-MM-dd,
        // and that pattern accepts one-digit fields when parsing.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The controller is
     * returned, not the activity, so a test can pause and resume the same instance.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper runs any work the click posted, so the assertions see the updated
     * text.
     */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsFirstCounterAndTapCycles() throws Exception {
        // Three years, two months and five days back. The expected first line is "3 years", and
        // the expected key tag is month24, which RulesTest shows covers two years up to just under
        // twenty.
        String cDate = ago(3, 2, 5);
        // rec_type_list "0" selects the addict wording. text_size is stored as a string and must
        // end up as 30 sp on all four text views.
        prefs.edit().putString("name", "Ann").putString("cDate", cDate).putString("rec_type_list", "0")
                .putInt("hTextColor", Color.RED).putInt("hBGColor", Color.BLUE)
                .putString("text_size", "30").putBoolean("displayIconHome", true).commit();
        // The activity is built with the package's launch intent, the same intent a launcher tap
        // sends, instead of an explicit intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        assertEquals("Hello, I'm Ann and I'm an addict", text(home, R.id.nameText));
        TextView ct = home.findViewById(R.id.ctText);
        String normal = ct.getText().toString();
        assertTrue(normal, normal.startsWith("3 years\n"));
        assertEquals("I've been clean for", text(home, R.id.ctText1));
        assertEquals("one day at a time", text(home, R.id.ctText2));
        ImageView tag = home.findViewById(R.id.keyTagImg);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals(R.drawable.month24, shadowOf(tag.getDrawable()).getCreatedFromResId());
        // The expected size is 30 sp converted to pixels with the test display metrics, compared
        // with a 0.01 tolerance.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, home.getResources().getDisplayMetrics());
        for (int id : new int[]{R.id.nameText, R.id.ctText, R.id.ctText1, R.id.ctText2}) {
            TextView tv = home.findViewById(id);
            assertEquals(Color.RED, tv.getCurrentTextColor());
            assertEquals(size, tv.getTextSize(), 0.01f);
        }
        assertEquals(Color.BLUE, ((ColorDrawable) home.findViewById(R.id.homeBG).getBackground()).getColor());

        // Whole days since the clean date: milliseconds since local midnight of that date divided
        // by 86,400,000, truncated. Each tap must produce this same count.
        long trueDays = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd").parse(cDate).getTime()) / 86400000L;
        // Taps cycle through three views. The first adds "or N days", the second shows hours,
        // minutes and seconds (digits may include grouping commas), and the third brings back the
        // original text.
        tap(ct);
        assertTrue(ct.getText().toString().endsWith("\nor\n" + trueDays + " days"));
        tap(ct);
        assertTrue(ct.getText().toString().matches("[\\d,]+ hours\n[\\d,]+ minutes\n[\\d,]+ seconds"));
        tap(ct);
        assertEquals(normal, ct.getText().toString());
    }

    @Test
    public void homeWelcomesWithoutNameAndRefreshesOnResume() {
        // A clean date is stored but no name. The screen still shows the plain "Hello" and the
        // prompt to go to Settings.
        prefs.edit().putString("cDate", ago(0, 1, 0)).commit();
        ActivityController<HomeActivity> c = start(HomeActivity.class);
        assertEquals("Hello", text(c.get(), R.id.nameText));
        assertEquals("Set your name and clean date in Settings", text(c.get(), R.id.ctText));

        prefs.edit().putString("name", "Bo").commit();
        // Pausing and resuming the same instance must re-read the name, so onResume picks up a
        // preference changed while the screen was open.
        c.pause().resume();
        assertTrue(text(c.get(), R.id.nameText).contains("Bo"));
    }

    @Test
    public void counter2UsesItsOwnKeys() {
        // An empty name gives the same greeting and prompt as a missing name.
        prefs.edit().putString("name", "").commit();
        Counter2Activity empty = start(Counter2Activity.class).get();
        assertEquals("Hello", text(empty, R.id.nameText2));
        assertEquals("Set your name and clean date in Settings", text(empty, R.id.ct2Text));

        // The second counter reads its own keys with a "2" suffix but shares "name" with home.
        // Type "4" gives the gambler wording, and turning the icon off must hide the tag with
        // GONE, not INVISIBLE.
        prefs.edit().putString("name", "Ann").putString("cDate2", ago(2, 1, 0))
                .putString("rec_type_list2", "4").putBoolean("displayIconHome2", false).commit();
        Counter2Activity c2 = start(Counter2Activity.class).get();
        assertTrue(text(c2, R.id.nameText2).endsWith("Ann and I'm a gambler"));
        assertTrue(text(c2, R.id.ct2Text).startsWith("2 years\n"));
        assertEquals(View.GONE, c2.findViewById(R.id.keyTagImg2).getVisibility());
    }

    @Test
    public void drawerStartsEveryScreenAndOffersAdFreeOnHomeOnly() {
        prefs.edit().putString("cDate", ago(1, 0, 0)).commit();
        HomeActivity home = start(HomeActivity.class).get();
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.buyadfree).isVisible());
        // Pairs of drawer item id and the activity class that item must start.
        Object[][] items = {{R.id.nav_home, HomeActivity.class}, {R.id.nav_counter2, Counter2Activity.class},
                {R.id.nav_readings, ReadingsActivity.class}, {R.id.nav_oa, OtherAnniversariesActivity.class},
                {R.id.nav_gratitude, GratitudeListActivity.class}, {R.id.nav_share, ShareActivity.class},
                {R.id.nav_settings, SettingsActivity.class}};
        for (Object[] item : items) {
            // performIdentifierAction returns true when the item was handled.
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent started by its own item.
            assertTrue(menu.performIdentifierAction((Integer) item[0], 0));
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
        }

        // The ad-free purchase item is visible on home and must be hidden on the second counter.
        Counter2Activity c2 = start(Counter2Activity.class).get();
        assertFalse(((NavigationView) c2.findViewById(R.id.nav_view)).getMenu().findItem(R.id.buyadfree).isVisible());
    }

    @Test
    public void shareCardSharesScreenshotThroughProvider() {
        prefs.edit().putString("name", "Ann").putString("cDate", ago(3, 2, 5)).commit();
        ShareActivity share = start(ShareActivity.class).get();
        assertEquals("Hello, I'm Ann and I'm an addict", text(share, R.id.nameText));
        assertTrue(text(share, R.id.ctText).startsWith("3 years\n"));

        View button = share.findViewById(R.id.ShareCTBTN);
        // After the tap, the share button must be visible, and exactly one picture file must exist
        // in the FilShare folder under the app's external pictures directory.
        tap(button);
        assertEquals(View.VISIBLE, button.getVisibility());
        File dir = new File(share.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FilShare");
        assertEquals(1, dir.listFiles().length);
        // The started intent is a chooser wrapping ACTION_SEND. Its stream is a content URI served
        // by the app's provider authority, not a raw file path.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.prinovan.cleantimeapp.ShareActivity.provider", uri.getAuthority());
    }
}
