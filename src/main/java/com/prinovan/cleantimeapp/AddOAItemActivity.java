/*
 * Collects a title and a date for a new entry and stores them as one row in the OA table. onCreate
 * opens the database through DBHelperOA, seeds the picker's year, month and day from today, and
 * walks the layout so that touching outside a text field hides the keyboard. setDate opens a date
 * picker whose listener records the chosen date in dbDate and shows it on the date button. The add
 * button inserts the title and dbDate and then closes the screen, cancel only closes it, and
 * onDestroy closes the database.
 */
package com.prinovan.cleantimeapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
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

public class AddOAItemActivity extends AppCompatActivity {

    private SQLiteDatabase db;
    /**
     * The chosen date as text in year-month-day order, with no zero padding and with the month
     * counted from 0 as the picker gives it, so the third month's fifth day ends in "-2-5". It is
     * null until a date is picked.
     */
    private String dbDate;
    /**
     * year, month and day are only the picker's starting values, set to today in onCreate; a pick
     * does not change them, so reopening the picker starts at today again.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Reused by showDate, which overwrites its date for each pick before formatting it.
     */
    private Calendar calendar;
    private Button dateTB;

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            dbDate = selectedYear+"-"+selectedMonth+"-"+selectedDay;
            showDate(selectedYear, selectedMonth, selectedDay);
        }};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_oaitem);

        EditText OATitleEdit = findViewById(R.id.OATitleEdit);
        // The date button doubles as the display for the chosen date.
        dateTB = findViewById(R.id.OADateBTN);
        // The window mode on the next line also keeps the keyboard visible here.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(OATitleEdit, InputMethodManager.SHOW_FORCED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        try{
            SQLiteOpenHelper myOADB = new DBHelperOA(this);
            db = myOADB.getWritableDatabase();

        }catch (Exception e){
            Log.d("OADB", "onCreate: " + e);
        }

        Button okBTN = findViewById(R.id.addOABTN);
        okBTN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                updateTheDB(db);
                Toast T=Toast.makeText(view.getContext(), getResources().getString(R.string.added), Toast.LENGTH_SHORT);
                T.show();
                finish();
            }
        });


        Button canBTN = findViewById(R.id.canOABTN);
        canBTN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Toast T=Toast.makeText(view.getContext(), getResources().getString(R.string.canceled), Toast.LENGTH_SHORT);
                T.show();
                finish();
            }
        });

        //Setup the datepicker
        calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, the same scale DatePickerDialog uses, so these values can
        // be passed to the picker unchanged.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);


        // Starts the keyboard-hiding setup at the layout's root so every view below it is covered.
        View view = findViewById(R.id.OAAddRV);

        //When tapped outside the EditText, hide the keyboard
        setupUI(view);

    }

    @Override
    protected void onDestroy() {
        // The database opened in onCreate stays open while the screen is shown.
        if (db != null) db.close();
        super.onDestroy();
    }

    private void updateTheDB(SQLiteDatabase db) {
        EditText OATitleEdit = findViewById(R.id.OATitleEdit);
        String OAtitle = OATitleEdit.getText().toString();

        ContentValues OAvalues = new ContentValues();
        OAvalues.put("TITLE", OAtitle);
        // If no date was picked, dbDate is null and the DATE column gets null.
        OAvalues.put("DATE", dbDate);
        db.insert("OA", null, OAvalues);
    }



    public void setDate(View view){
        // Each call builds a new dialog seeded with the starting values from onCreate.
        new DatePickerDialog(this, this.myDateListener, this.year, this.month, this.day).show();

    }


    @Override
    protected Dialog onCreateDialog(int id){
        // Only id 999 yields a date picker; any other id returns null, meaning no dialog for it.
        if(id == 999){
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }



    private void showDate(int year, int month, int day) {
        // Only the date fields are set, so the time of day kept from creation has no effect on the
        // short date shown.
        calendar.set(year, month, day);
        // The short date style follows the device locale, so the button text can use a different
        // order from the year-month-day string stored in dbDate.
        String DateToStr = DateFormat.getDateInstance(DateFormat.SHORT).format(calendar.getTime());
        dateTB.setText(DateToStr);
    }

    /**
     * Any exception is swallowed. When no view has focus, getCurrentFocus returns null and the
     * call throws, so a touch with nothing focused simply does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Recursive walk: every view that is not an EditText, containers included, gets a listener
     * that hides the keyboard, and then each container's children are visited. Touching a text
     * field therefore leaves the keyboard open.
     */
    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(AddOAItemActivity.this);
                    // Returning false leaves the touch unconsumed, so the touched view still
                    // handles it as usual.
                    return false;
                }
            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }


}
