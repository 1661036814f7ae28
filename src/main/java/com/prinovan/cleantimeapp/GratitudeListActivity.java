package com.prinovan.cleantimeapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.google.android.material.navigation.NavigationView;

/**
 * Lists the gratitude items and links to screens for adding and editing them.
 */
public class GratitudeListActivity extends BaseActivity {

    private DatabaseHelper dbHelper;
    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gratitude_list);
        super.onCreateDrawer(getResources().getString(R.string.gratitude));

        NavigationView nv = findViewById(R.id.nav_view);
        nv.setNavigationItemSelectedListener(this);
        nv.getMenu().findItem(R.id.buyadfree).setVisible(false);

        dbHelper = new DatabaseHelper(this);
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
                new String[]{"GFOR"}, new int[]{android.R.id.text1}, 0);
        ListView listView = findViewById(R.id.gratitudeListView);
        listView.setAdapter(adapter);
        // The row id is the item's _id, which UpdateGratitudeItem reads as a string extra.
        listView.setOnItemClickListener((parent, v, position, id) ->
                startActivity(new Intent(this, UpdateGratitudeItem.class).putExtra("id", String.valueOf(id))));

        findViewById(R.id.addGratitudeBTN).setOnClickListener(v ->
                startActivity(new Intent(this, AddGratitudeItemActivity.class)));
    }

    @Override
    public void onResume() {
        super.onResume();
        Cursor cursor = dbHelper.getReadableDatabase().query("GRATITUDE_LIST",
                new String[]{"_id", "GFOR"}, null, null, null, null, null);
        adapter.changeCursor(cursor);
    }

    @Override
    public void onDestroy() {
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
