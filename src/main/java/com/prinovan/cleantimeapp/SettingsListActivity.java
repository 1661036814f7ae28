/*
 * Lists the values of one row of the SETTINGS table as "column = value" lines in a ListView.
 * onCreate opens the database through DatabaseHelper, and loadSettingsFromDb reads every column of
 * the last row the query returns, skipping _id.
 */
package com.prinovan.cleantimeapp;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsListActivity extends AppCompatActivity
{

    private ListView listView;
    private ArrayAdapter<String> adapter;
    private List<String> settingsList;

    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        listView = findViewById(R.id.settingsListView);
        dbHelper = new DatabaseHelper(this);
        loadSettingsFromDb();
    }
    private void loadSettingsFromDb()
    {
        settingsList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Selects all columns with no filter or ordering, so which row comes last depends on the
        // order SQLite returns.
        Cursor cursor = db.query("SETTINGS", null, null, null, null, null, null);

        // moveToLast is false on an empty table, which leaves the list empty.
        if(cursor.moveToLast())
        {
            for (int i = 0; i < cursor.getColumnCount(); i++)
            {
                String columnName = cursor.getColumnName(i);
                // getString converts non-text columns to strings; SQL NULL comes back as null and
                // is shown as an empty value.
                String value = cursor.getString(i);

                // Add column name and value to the settings list
                if(!columnName.equals("_id"))
                    settingsList.add(columnName + " = " + (value != null ? value : ""));
            }
        }

        // Both are closed before the adapter is set, since the list already holds its strings in
        // settingsList.
        cursor.close();
        db.close();

        // Initialize the ArrayAdapter with the settings list
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, settingsList);
        listView.setAdapter(adapter);
    }
}
