/*
 * Edits one row of the OA table, chosen by the id extra, reusing the add screen's layout with a
 * title box and a date button. onCreate loads the row's TITLE and DATE, keeps the stored date text
 * in dbDate and its parts in year, month and day, and shows the date in the short local format.
 * The date button opens a DatePickerDialog through the managed dialog id 999, and a picked date
 * replaces dbDate and the shown text. Update writes the title and dbDate back, Delete removes the
 * row, and the database stays open until onDestroy. Touches outside text boxes hide the keyboard.
 */
package com.prinovan.cleantimeapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.util.Calendar;

public class UpdateOAItemActivity extends AppCompatActivity {

    private String id;
    private SQLiteDatabase db;
    private Calendar calendar;
    private Button dateTB;
    private int year, month, day;
    private String dbDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_oaitem);

        EditText editText = findViewById(R.id.OATitleEdit);
        dateTB = findViewById(R.id.OADateBTN);


        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");

        calendar = Calendar.getInstance();

        Cursor cursor = null;
        try {

            DBHelperOA dbHelperOA = new DBHelperOA(this);
            db = dbHelperOA.getWritableDatabase();

            // The single column string "TITLE,DATE" goes into the SELECT list as is, so the cursor
            // has two columns: 0 is the title and 1 the date.
            cursor = db.query("OA",
                    new String[]{"TITLE,DATE"},
                    "_id = ?", new String[] {id},
                    null, null, null);

            cursor.moveToFirst();
            editText.setText(cursor.getString(0));

            // DATE is held as year-month-day with a month counting from 0, the way onDateSet
            // stores it, so it goes into Calendar.set unchanged. For example "2021-2-5" splits
            // into 2021, 2 and 5 and shows as 5 March 2021.
            dbDate = cursor.getString(1);
            String[] ymd = dbDate.split("-");

            year = Integer.parseInt(ymd[0]);
            month = Integer.parseInt(ymd[1]);
            day = Integer.parseInt(ymd[2]);

            //stored date set to calendar
            calendar.set(year, month, day);
            //format and display
            DateFormat dateform = DateFormat.getDateInstance(DateFormat.SHORT);
            String formattedDate = dateform.format(calendar.getTime());

            //set dateTB
            dateTB.setText(formattedDate);

        } catch (Exception e){
            // A missing or malformed row is only logged; dbDate may then stay null and the date
            // button keeps its layout text.
            Log.d("OA", "onCreate: " + e);
        } finally {
            if (cursor != null) cursor.close();
        }

        Button updateit = findViewById(R.id.addOABTN);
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

        Button canceit = findViewById(R.id.canOABTN);
        canceit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast = Toast.makeText(view.getContext(), getResources().getString(R.string.canceled), Toast.LENGTH_SHORT);
                toast.show();
                finish();
            }
        });

        Button deleteit = findViewById(R.id.OAUpDelBTN);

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

        // Set up touch listener for non-text box views to hide keyboard.
        setupUI(findViewById(R.id.OAAddRV));

    }

    @Override
    protected void onDestroy() {
        // The database opened in onCreate stays open while the screen is shown.
        if (db != null) db.close();
        super.onDestroy();
    }

    private void deleteFromDB(SQLiteDatabase db) {
        db.delete("OA", "_id = ?", new String[] {id});
    }

    private void updateTheDB(SQLiteDatabase db) {

        EditText editText = findViewById(R.id.OATitleEdit);
        String titleText = editText.getText().toString();

        ContentValues rObj = new ContentValues();
        rObj.put("TITLE",titleText);
        // dbDate is saved as loaded unless a new date was picked, so an untouched date keeps its
        // stored text.
        rObj.put("DATE", dbDate);

        db.update("OA", rObj, "_id = ?", new String[] {id});

    }

    public void setDate(View view) {
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Only 999, the id used by setDate, builds a dialog; the picker starts at the year, month
        // and day loaded in onCreate.
        if (id == 999) {
            return new DatePickerDialog(this,
                    myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener =
            new DatePickerDialog.OnDateSetListener() {
                // The picked month arrives counting from 0 and is stored that way, so picking 5
                // March 2021 gives dbDate "2021-2-5"; the year, month and day fields keep their
                // loaded values.
                @Override
                public void onDateSet(DatePicker picker,
                                      int pickedYear, int pickedMonth, int pickedDay) {
                    //for db
                    dbDate = pickedYear+"-"+pickedMonth+"-"+pickedDay;
                    showDate(pickedYear, pickedMonth, pickedDay);
                }
            };

    private void showDate(int year, int month, int day) {

        //picked date set to calendar
        calendar.set(year, month, day);
        //format and display
        DateFormat dateform = DateFormat.getDateInstance(DateFormat.SHORT);
        String formattedDate = dateform.format(calendar.getTime());

        //set dateTB
        dateTB.setText(formattedDate);
    }

    /**
     * Hides the keyboard from the window of the focused view; with nothing focused getCurrentFocus
     * returns null, and the resulting exception is caught and logged.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);

            if(inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), 0
                );
            }
        }catch (Exception e){
            Log.d("OA", "hideSoftKeyboard: " + e);
        }
    }

    /**
     * Walks the view tree from the given root, giving every view that is not an EditText a touch
     * listener that hides the keyboard. The listener returns false, so the touch still goes on to
     * the view's own handling; containers get the listener and are then recursed into.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(UpdateOAItemActivity.this);
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }
}
