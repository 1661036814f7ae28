/*
 * Lets the user type one gratitude entry and stores it as a row in the GRATITUDE_LIST table, with
 * the GFOR column holding the typed text. onCreate opens a writable database through
 * DatabaseHelper and keeps it in a field. The add button passes that database to updateTheDB,
 * shows a toast and closes the screen, while the cancel button only shows a toast and closes it.
 * onDestroy closes the database again.
 */
package com.prinovan.cleantimeapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class AddGratitudeItemActivity extends AppCompatActivity {

    /**
     * Set once in onCreate and shared with the add button's handler; it stays null if opening the
     * database threw.
     */
    private SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gratitude_item);

        EditText gForEdit = findViewById(R.id.gForEdit);
        // The window mode on the next line also keeps the keyboard visible while this screen is
        // shown.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on the text field at once, so the user can type without tapping
        // the field first.
        imm.showSoftInput(gForEdit, InputMethodManager.SHOW_FORCED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        try{
            SQLiteOpenHelper myGratitudeDB = new DatabaseHelper(this);
            db = myGratitudeDB.getWritableDatabase();
        }catch (Exception e){
            Log.d("CTA", "onCreate: " + e);
        }

        Button okBTN = findViewById(R.id.addGForBTN);
        okBTN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The row is written before the toast and finish(), while the screen and its text
                // field still exist.
                updateTheDB(db);
                Toast T=Toast.makeText(view.getContext(), getResources().getString(R.string.added), Toast.LENGTH_SHORT);
                T.show();
                finish();
            }
        });


        Button canBTN = findViewById(R.id.canGForBTN);
        canBTN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Toast T=Toast.makeText(view.getContext(), getResources().getString(R.string.canceled), Toast.LENGTH_SHORT);
                T.show();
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

    private void updateTheDB(SQLiteDatabase db) {
        EditText gForEdit = findViewById(R.id.gForEdit);
        // The text is taken as typed, with no check for an empty field, so a blank entry is stored
        // as an empty string.
        String gFor = gForEdit.getText().toString();

        ContentValues gFor_values = new ContentValues();
        gFor_values.put("GFOR", gFor);
        // SQLiteDatabase.insert reports an error by returning -1 rather than throwing.
        db.insert("GRATITUDE_LIST", null, gFor_values);
    }


}
