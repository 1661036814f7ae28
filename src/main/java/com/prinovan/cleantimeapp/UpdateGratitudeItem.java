/*
 * Edits one row of the GRATITUDE_LIST table, chosen by the id extra of the starting intent,
 * reusing the add screen's layout. onCreate opens a writable database, loads the row's GFOR text
 * into the editor and wires Update, Cancel and a Delete button that this screen makes visible.
 * Update writes the edited text back and Delete removes the row, both matched on _id; each button
 * then shows a toast and closes the screen. The database stays open in the db field until
 * onDestroy.
 */
package com.prinovan.cleantimeapp;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class UpdateGratitudeItem extends AppCompatActivity {

    private String id;
    private SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gratitude_item);

        EditText editText = findViewById(R.id.gForEdit);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is opened for the editor at once, and the window mode keeps it visible.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        Intent intent = getIntent();
        // id is passed as a selection argument; a missing extra or a row that is not found makes
        // the query or getString throw, which is only logged, leaving the editor empty.
        id = intent.getStringExtra("id");

        Cursor cursor = null;
        try {

            DatabaseHelper gratRecHelper = new DatabaseHelper(this);
            db = gratRecHelper.getWritableDatabase();

            cursor = db.query("GRATITUDE_LIST",
                    new String[]{"GFOR"},
                    "_id = ?", new String[] {id},
                    null, null, null);

            cursor.moveToFirst();
            editText.setText(cursor.getString(0));

        } catch (Exception e){
            Log.d("CTA", "onCreate: " + e);
        } finally {
            // The cursor is closed here but db is not, since the button handlers use it later.
            if (cursor != null) cursor.close();
        }

        Button updateit = findViewById(R.id.addGForBTN);
        updateit.setText(getResources().getString(R.string.update));
        updateit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTheDB(db);
                Toast toast = Toast.makeText(view.getContext(), getResources().getString(R.string.updated), Toast.LENGTH_SHORT);
                toast.show();
                finish();
            }
        });

        Button canceit = findViewById(R.id.canGForBTN);
        canceit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast = Toast.makeText(view.getContext(), getResources().getString(R.string.canceled), Toast.LENGTH_SHORT);
                toast.show();
                finish();
            }
        });

        Button deleteit = findViewById(R.id.gUpDelBTN);
        deleteit.setVisibility(View.VISIBLE);
        deleteit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFromDB(db);
                Toast toast = Toast.makeText(view.getContext(), getResources().getString(R.string.deleted), Toast.LENGTH_SHORT);
                toast.show();
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The database opened in onCreate stays open while the screen is shown.
        if (db != null) db.close();
        super.onDestroy();
    }

    private void deleteFromDB(SQLiteDatabase db) {
        db.delete("GRATITUDE_LIST", "_id = ?", new String[] {id});
    }

    /**
     * Reads the editor at click time, so the saved text is whatever the user typed, including an
     * empty string.
     */
    private void updateTheDB(SQLiteDatabase db) {

        EditText editText = findViewById(R.id.gForEdit);
        String gForText = editText.getText().toString();

        ContentValues rObj = new ContentValues();
        rObj.put("GFOR",gForText);

        db.update("GRATITUDE_LIST", rObj, "_id = ?", new String[] {id});

    }
}
