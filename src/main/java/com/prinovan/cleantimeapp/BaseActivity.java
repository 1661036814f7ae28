package com.prinovan.cleantimeapp;

import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * Base of the screens with the navigation drawer; onCreateDrawer is called right after
 * setContentView, and each screen hands itself to its NavigationView as the item listener.
 */
public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    protected void onCreateDrawer(String title) {
        setTitle(title);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.nav_open, R.string.nav_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's button opens and closes the drawer.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        Class<?> screen = null;
        if (id == R.id.nav_home) screen = HomeActivity.class;
        else if (id == R.id.nav_counter2) screen = Counter2Activity.class;
        else if (id == R.id.nav_readings) screen = ReadingsActivity.class;
        else if (id == R.id.nav_oa) screen = OtherAnniversariesActivity.class;
        else if (id == R.id.nav_gratitude) screen = GratitudeListActivity.class;
        else if (id == R.id.nav_share) screen = ShareActivity.class;
        else if (id == R.id.nav_settings) screen = SettingsActivity.class;
        else if (id == R.id.buyadfree) onBuyAdFree();
        if (screen != null) startActivity(new Intent(this, screen));
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The "buyadfree" item is shown on Home only, which starts the purchase.
     */
    protected void onBuyAdFree() {
    }
}
