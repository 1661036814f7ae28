/*
 * Screen that lists the anniversaries from DBHelperOA's OA table through OAAdapter, with a button
 * to add one. Tapping a row opens the editor for that row. The list is loaded in onCreate and
 * reloaded on every onResume after the adapter is cleared, so returning from the add or update
 * screens shows current data. Unless the adfree preference is set, a banner ad is loaded each time
 * the list is loaded. The ad view is paused, resumed and destroyed along with the activity.
 */
package com.prinovan.cleantimeapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

public class OtherAnniversariesActivity extends BaseActivity {

    private SQLiteDatabase db;
    /**
     * Read once in onCreate, so a change made while this activity is alive is not seen until it is
     * recreated.
     */
    boolean BoughtAdFree;
    private SharedPreferences prefs;
    OAAdapter oaAdapter;
    private AdView adView;
    private com.google.android.gms.ads.AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_anniversaries);
        super.onCreateDrawer(getResources().getString(R.string.otheranv));

        ArrayList<OAItem> oaitems = new ArrayList<OAItem>();
        // The adapter wraps this list, so adds through oaAdapter fill it.
        oaAdapter = new OAAdapter(this, oaitems);
        ListView listView = findViewById(R.id.oaListView);
        listView.setAdapter(oaAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row id comes from the hidden oatvID text that OAAdapter fills, and it is
                // passed on as a String extra.
                String oaID = ((TextView) v.findViewById(R.id.oatvID)).getText().toString();
                Intent intent = new Intent(OtherAnniversariesActivity.this, UpdateOAItemActivity.class);
                intent.putExtra("id", oaID);
                startActivity(intent);
            }
        });

        ImageView addOAItemBTN = findViewById(R.id.addOAItemBTN);
        addOAItemBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OtherAnniversariesActivity.this, AddOAItemActivity.class);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        NavigationView nv = findViewById(R.id.nav_view);
        nv.setNavigationItemSelectedListener(this);
        // The ad-free purchase item is hidden from the drawer on this screen.
        nv.getMenu().findItem(R.id.buyadfree).setVisible(false);
        BoughtAdFree = prefs.getBoolean("adfree",false);

        setupUI();
    }

    @Override
    public void onPause(){
        // mAdView stays null until createAd runs, and createAd never runs when the user has bought
        // ad-free.
        if(mAdView != null){
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy(){
        if(mAdView != null){
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        // setupUI closes this db handle and replaces it with the DBHelperOA database.
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        db = dbHelper.getReadableDatabase();
        // Clearing first keeps rows from appearing twice, since onCreate has already filled the
        // list before the first onResume.
        oaAdapter.clear();

        if(mAdView != null){
            mAdView.resume();
        }
        setupUI();
    }

    private void setupUI(){
        try{
            OAItem oli;

            // Any handle left open is closed before this screen's database is opened.
            if (db != null) db.close();
            DBHelperOA dbHelper = new DBHelperOA(this);
            db = dbHelper.getReadableDatabase();

            Cursor c = db.query("OA",
                    new String[]
                            {"_id",
                            "TITLE",
                            "DATE"
                            },
                    null, null, null, null, null);

            // Every OA row is read in the cursor's order, and an empty table leaves the adapter
            // empty.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                oli = new OAItem(c.getInt(0), c.getString(1),c.getString(2));
                oaAdapter.add(oli);
                c.moveToNext();
            }
            c.close();
            db.close();
        }catch(SQLiteException e){
            Toast toast = Toast.makeText(this, "Database unavailable", Toast.LENGTH_SHORT);
            toast.show();
        }
        // Ads load after the list whether or not the database read succeeded.
        if(!BoughtAdFree) {
            createAd();
        }
    }

    private void createAd(){
        // The completion callback is empty, and the ad request below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adViewOA);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }
}
