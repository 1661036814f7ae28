/*
 * Robolectric tests for home-screen services: daily notification alarms, a one-time move of old
 * SQLite data into preferences, ad visibility driven by the "adfree" preference, and the ad-free
 * purchase flow. Purchases are fed in through two static BillingClient test hooks. One lists the
 * purchases already owned at start. The other gives the purchase the next buy attempt returns.
 * Because these hooks are static, they persist across test instances, so they are cleared after
 * every test. The "adfree" flag is read back through the default preferences after each step.
 */
package com.prinovan.cleantimeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Setting both static hooks to null after every test keeps a purchase queued in one test from
     * reaching the next.
     */
    @After
    public void resetBilling() {
        BillingClient.setOwnedPurchasesForTest(null);
        BillingClient.setNextPurchaseForTest(null);
    }

    private <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    private HomeActivity home() {
        return start(HomeActivity.class);
    }

    /**
     * Calls the drawer handler directly with the buyadfree item, then idles the main looper so
     * billing results posted to the main thread are handled before the test checks preferences.
     */
    private void buy(HomeActivity a) {
        NavigationView nv = a.findViewById(R.id.nav_view);
        a.onNavigationItemSelected(nv.getMenu().findItem(R.id.buyadfree));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the component class names targeted by scheduled alarms that repeat every day.
     * Alarms with any other interval are skipped, and a set collapses duplicate registrations.
     */
    private Set<String> dailyAlarmTargets() {
        Set<String> targets = new HashSet<>();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY) {
                targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            }
        }
        return targets;
    }

    @Test
    public void screensRegisterDailyNotificationAlarms() {
        // Starting home must schedule daily alarms for both BCReceiver and BCOAReceiver. The
        // second counter adds one for BCReceiver2.
        home();
        assertTrue(dailyAlarmTargets().contains(BCReceiver.class.getName()));
        assertTrue(dailyAlarmTargets().contains(BCOAReceiver.class.getName()));
        start(Counter2Activity.class);
        assertTrue(dailyAlarmTargets().contains(BCReceiver2.class.getName()));
    }

    @Test
    public void firstStartMovesOldDatabaseIntoPreferencesOnce() {
        Calendar clean = Calendar.getInstance();
        clean.add(Calendar.YEAR, -2);
        // The clean date is two years back, stored in the old table as Date.toString() text, which
        // uses English month and day names.
        clean.set(Calendar.HOUR_OF_DAY, 12);
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("NAME", "Sam");
        v.put("CLEAN_DATE", clean.getTime().toString());
        v.put("TYPE", 1);
        // A null where clause updates every row of ADDICT. TYPE 1 must become rec_type_list "1",
        // which picks the alt3 greeting text.
        db.update("ADDICT", v, null, null);
        // WIDGET_ICON stores a resource id. After the move, wgIcon holds a resource name, which
        // the test maps back to the id with getIdentifier.
        db.execSQL("UPDATE WIDGET_ICON SET ICON = " + R.drawable.day30);
        // An ICON of 0 in WP_ICON must become displayIconWP false.
        db.execSQL("UPDATE WP_ICON SET ICON = 0");
        db.execSQL("UPDATE WP_BG_IMG SET IMG = '/some/path.png'");
        db.close();

        // The stored date text is English whatever the device's language.
        Locale before = Locale.getDefault();
        // Starting home under a German default locale checks that parsing the English date text
        // does not depend on the device language. The finally block restores the locale even if
        // the start throws, so other tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        HomeActivity a;
        try {
            a = home();
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("Sam", prefs.getString("name", null));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(clean.getTime()), prefs.getString("cDate", null));
        assertEquals("1", prefs.getString("rec_type_list", null));
        assertEquals(R.drawable.day30, app.getResources().getIdentifier(prefs.getString("wgIcon", ""), null, null));
        assertFalse(prefs.getBoolean("displayIconWP", true));
        assertEquals("/some/path.png", prefs.getString("lwpBGPic", null));
        // These colours are not in the old tables, so the move must write red as the widget and
        // wallpaper background colours.
        assertEquals(Color.RED, prefs.getInt("wgBGColor", 0));
        assertEquals(Color.RED, prefs.getInt("lwpBGColor", 0));
        String greeting = ((TextView) a.findViewById(R.id.nameText)).getText().toString();
        assertTrue(greeting, greeting.contains("Sam") && greeting.contains(app.getString(R.string.alt3)));

        // cDate is now stored, so a later start must not migrate again.
        prefs.edit().putString("name", "Ann").apply();
        home();
        assertEquals("Ann", prefs.getString("name", null));
    }

    @Test
    public void adsFallBackToAdMobUnlessAdFree() {
        HomeActivity a = home();
        LinearLayout adCon = a.findViewById(R.id.adCon);
        // Without "adfree", adCon holds a Facebook AdView as its first child, kept INVISIBLE,
        // while the AdMob views on home, the second counter and other anniversaries stay VISIBLE.
        assertTrue(adCon.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(View.INVISIBLE, adCon.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.adViewHome).getVisibility());
        assertEquals(View.VISIBLE, start(Counter2Activity.class).findViewById(R.id.adView2).getVisibility());
        assertEquals(View.VISIBLE, start(OtherAnniversariesActivity.class).findViewById(R.id.adViewOA).getVisibility());

        // With "adfree" set, home must add nothing to adCon and hide the AdMob views with GONE.
        prefs.edit().putBoolean("adfree", true).apply();
        a = home();
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.adCon)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.adViewHome).getVisibility());
        assertEquals(View.GONE, start(Counter2Activity.class).findViewById(R.id.adView2).getVisibility());
    }

    @Test
    public void buyAdFreeStoresOnlyAnAcknowledgedPurchaseOfTheProduct() {
        HomeActivity a = home();
        // With no purchase queued, a buy attempt stores nothing and ads stay visible.
        buy(a);
        assertFalse(prefs.getBoolean("adfree", false));
        assertEquals(View.VISIBLE, a.findViewById(R.id.adViewHome).getVisibility());

        // A purchased but different product, and a pending purchase of remove_ads01, must both
        // leave the "adfree" key unwritten, not just false.
        for (Purchase ignored : List.of(new Purchase("other_product", "o", Purchase.PurchaseState.PURCHASED, false),
                new Purchase("remove_ads01", "p", Purchase.PurchaseState.PENDING, false))) {
            BillingClient.setNextPurchaseForTest(ignored);
            buy(a);
            assertFalse(prefs.contains("adfree"));
        }

        // The last constructor argument is the acknowledged flag. A purchased, unacknowledged
        // remove_ads01 must be acknowledged by the app before "adfree" is stored as true.
        Purchase bought = new Purchase("remove_ads01", "token", Purchase.PurchaseState.PURCHASED, false);
        BillingClient.setNextPurchaseForTest(bought);
        buy(a);
        assertTrue(bought.isAcknowledged());
        assertTrue(prefs.getBoolean("adfree", false));
    }

    @Test
    public void startRestoresOwnedPurchase() {
        // An owned, already acknowledged purchase returned at start must restore "adfree" and hide
        // the ads without any buy step.
        BillingClient.setOwnedPurchasesForTest(List.of(new Purchase("remove_ads01", "t", Purchase.PurchaseState.PURCHASED, true)));
        HomeActivity a = home();
        assertTrue(prefs.getBoolean("adfree", false));
        assertEquals(View.GONE, a.findViewById(R.id.adViewHome).getVisibility());
    }
}
