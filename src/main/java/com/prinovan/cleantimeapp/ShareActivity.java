/*
 * Shows the user's clean time on a screen styled from saved preferences and lets the user share a
 * picture of it. onCreate loads the default shared preferences, asks for storage permission and
 * then builds the screen, so prefs must be set before setupUI or setBGPic run. Tapping the share
 * button captures the root layout to an image file in the app's external pictures folder and
 * offers it through a FileProvider URI to a send chooser. Tapping the clean time text cycles it
 * through three views held in ctV: the summary, months and days with a total day count, and a
 * running count of hours, minutes and seconds.
 */
package com.prinovan.cleantimeapp;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ShareActivity extends AppCompatActivity {

    /**
     * Shared by setupUI and changeCleanTimeView, which both call createCleanTimeText on it for the
     * summary view.
     */
    CleanTimeText ctText = new CleanTimeText(this);
    private Bitmap sbm;
    private View rootView;
    private SharedPreferences prefs;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Requested together by verifyStoragePermission under REQUEST_EXTERNAL_STORAGE;
     * onRequestPermissionsResult reacts only to MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, so
     * the answer to this request goes only to the superclass.
     */
    private static final String[] PERMISSION_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Context context;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 197;
    /**
     * Which clean time view the next tap shows: 1 leads to months and days, 2 to hours, minutes
     * and seconds, 3 back to the summary. It starts at 1 because setupUI shows the summary first.
     */
    private int ctV = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The permission prompt does not block; setupUI runs straight after, whatever the user
        // answers.
        verifyStoragePermission(this);

        setupUI();
    }

    private void setupUI() {

        final RelativeLayout root = findViewById(R.id.ssRoot);
        final ImageView shareCT = findViewById(R.id.ShareCTBTN);
        final TextView ctShareTV = findViewById(R.id.ctShareTV);
        shareCT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and its label are hidden during capture so they do not appear in the
                // shared image, and shown again once it is taken.
                shareCT.setVisibility(View.INVISIBLE);
                ctShareTV.setVisibility(View.INVISIBLE);
                takeScreenShot(root);
                shareCT.setVisibility(View.VISIBLE);
                ctShareTV.setVisibility(View.VISIBLE);
            }
        });

        String name = prefs.getString("name", null);

        TextView nameHome = findViewById(R.id.nameText);
        final TextView ctTextView = findViewById(R.id.ctText);

        // Expected as yyyy-MM-dd to match the parser below; a missing value makes parse throw, so
        // the fallback date stays.
        String cDate = prefs.getString("cDate", null);
        // falls back to today when no valid clean date is stored
        Date cdate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            cdate = dateFormat.parse(cDate);
        } catch (Exception e){
        }
        final int cYears;
        int cMonths;
        int cDaysLeft;
        int trueDaysLeft;
        int trueMonthsLeft;

        Date cNow = new Date();
        // All five counts are taken between the clean date and the same moment cNow, so they
        // describe one instant.
        CalculateTime ct = new CalculateTime();
        cYears = ct.getDiffYears(cdate, cNow);
        cMonths = ct.getDiffMonths(cdate, cNow);
        cDaysLeft = ct.getDiffDays(cdate, cNow);
        trueDaysLeft = ct.trueDays(cdate, cNow);
        trueMonthsLeft = ct.trueMonths(cdate, cNow);

        // Stays 0 when rec_type_list is missing or not a number, because parseInt then throws and
        // the exception is ignored.
        int recnum = 0;
        try {
            String rec = prefs.getString("rec_type_list", null);
            recnum = Integer.parseInt(rec);
        } catch (Exception e){}

        // A null or empty name shows only the greeting and welcome text; colours, background, key
        // tag and the tap-to-cycle listener are then not set up.
        if ( name == null) {
            nameHome.setText(getResources().getString(R.string.hello));
            ctTextView.setText(getResources().getString(R.string.welcomeText));
        } else if(name.equals("")){
            nameHome.setText(getResources().getString(R.string.hello));
            ctTextView.setText(getResources().getString(R.string.welcomeText));
        } else {

            // The list is read by position: index 0 is an image resource id, 1 and 2 are caption
            // texts, and 3 is the greeting with the name.
            List<Object> iAndName = ctText.getNameImg(recnum, name, cYears, cMonths, trueDaysLeft);

            nameHome.setText(iAndName.get(3).toString());
            ctTextView.setText(ctText.createCleanTimeText(cYears, cMonths, cDaysLeft));

            int hTextColor = prefs.getInt("hTextColor", Color.BLACK);

            nameHome.setTextColor(hTextColor);
            ctTextView.setTextColor(hTextColor);

            TextView ctText1 = findViewById(R.id.ctText1);
            TextView ctText2 = findViewById(R.id.ctText2);

            ctText1.setTextColor(hTextColor);
            ctText2.setTextColor(hTextColor);

            ImageView homeBG = findViewById(R.id.homeBG);
            int hBGColor = prefs.getInt("hBGColor", Color.WHITE);
            homeBG.setBackgroundColor(hBGColor);

            // Runs after the background colour is set, so a stored picture is drawn over it and
            // the colour remains when no picture is stored.
            setBGPic();

            ImageView keyTagImg = findViewById(R.id.keyTagImg);
            boolean showIcon = prefs.getBoolean("displayIconHome", true);
            if (showIcon == false) {
                keyTagImg.setVisibility(View.GONE);
            } else {
                keyTagImg.setImageResource((Integer)iAndName.get(0));
                keyTagImg.setVisibility(View.VISIBLE);
            }

            ctText1.setText(iAndName.get(1).toString());
            ctText2.setText(iAndName.get(2).toString());

            // The counts are captured from this call, so later taps keep cycling the values from
            // when the screen was built; only the hours view reads the clock again.
            ctTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCleanTimeView(ctTextView, cYears, cMonths, cDaysLeft,
                            trueDaysLeft, trueMonthsLeft);
                }
            });
        }

    }

    /**
     * Copies the view's drawing cache into a new bitmap so the cache can be switched off at once,
     * writes it to a file named from the current time and hands that file to shareScreenShot.
     * Nothing is shared when writing fails; the user sees a toast instead.
     */
    private void takeScreenShot(View v) {

        // Uses a 24-hour clock, so captures taken at 09:00 and 21:00 on the same date get their own
        // file names.
        CharSequence now = DateFormat.format("MM-dd-yyyy_HH:mm:ss", new Date());

        try{

            File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FilShare");

            // mkdir creates only the FilShare folder itself, under the folder getExternalFilesDir
            // returns.
            if(!dir.exists()){
                dir.mkdir();
            }

            String mPath = dir + "/" + "CTA-" + now + ".jpeg";
            v.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);
            // try-with-resources closes the stream even if compress or flush throws; that
            // IOException then reaches the outer catch.
            try (FileOutputStream fOut = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                fOut.flush();
            }

            shareScreenShot(imageFile);

        }catch (IOException e){
            e.printStackTrace();
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareScreenShot(File imageFile) {

        // The authority is built from the activity's local class name, so it must match a provider
        // declared in the manifest. With this activity it becomes
        // "com.prinovan.cleantimeapp.ShareActivity.provider".
        Uri uri = FileProvider.getUriForFile(
                this,
                "com.prinovan.cleantimeapp." + this.getLocalClassName() + ".provider",
                imageFile);


        // EXTRA_STREAM carries the content URI so the receiving app can read the file; EXTRA_TEXT
        // adds a caption for apps that use it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "Check out this from the Clean Time App");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share With"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks if the app has permission to write to device storage
     *
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public static void verifyStoragePermission(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only the write permission is checked here, but read and write are both requested
        // together when it is missing.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSION_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Shows the view chosen by ctV and moves ctV on to the next one; any value other than 1, 2 or
     * 3 falls back to the summary and restarts at 1.
     */
    private void changeCleanTimeView(TextView ctTextView, int cYears,
                                     int cMonths, int cDaysLeft, int trueDaysLeft, int trueMonthsLeft) {

        Date date=new Date();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);

        if(ctV == 1){
            String months = getResources().getString(R.string.months);
            String days = getResources().getString(R.string.days);
            String tdays = getResources().getString(R.string.days);
            // Unit words are singular only when the count is exactly 1; zero stays plural, as in 0
            // days.
            if(trueMonthsLeft == 1) {
                months = getResources().getString(R.string.month);
            }
            if(cDaysLeft == 1){
                days = getResources().getString(R.string.day);
            }
            if(trueDaysLeft == 1){
                tdays = getResources().getString(R.string.day);
            }
            ctTextView.setText(trueMonthsLeft + " " + months
                    + " " + cDaysLeft + " " + days
                    + "\n" + getResources().getString(R.string.or) + "\n" + trueDaysLeft + " " +tdays);
            ctV = 2;
        }else if(ctV == 2){
            // Hours are the full days since the clean date times 24 plus the current hour of
            // today, and minutes and seconds build on that total. With trueDaysLeft 10 at
            // 14:30:05, hours are 14 + 240 = 254, minutes 30 + 254*60 = 15,270 and seconds 5 +
            // 15,270*60 = 916,205.
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            hours = hours + (trueDaysLeft * 24);
            int minutes = calendar.get(Calendar.MINUTE);
            minutes = minutes + (hours * 60);
            int seconds = calendar.get(Calendar.SECOND);
            seconds = seconds + (minutes * 60);

            // Locale.US adds comma grouping, so the checks for "1" below compare formatted text,
            // which still matches exactly a count of one.
            String hString = NumberFormat.getNumberInstance(Locale.US).format(hours);
            String mString = NumberFormat.getNumberInstance(Locale.US).format(minutes);
            String sString = NumberFormat.getNumberInstance(Locale.US).format(seconds);
            if(hString.equals("1")){
                hString = hString + " " + getResources().getString(R.string.hour) + "\n";
            }else {
                hString = hString + " " + getResources().getString(R.string.hours) + "\n";
            }

            if(mString.equals("1")){
                mString = mString + " " + getResources().getString(R.string.minute) + "\n";
            }else {
                mString = mString + " " + getResources().getString(R.string.minutes) + "\n";
            }

            if(sString.equals("1")){
                sString = sString + " " + getResources().getString(R.string.second);
            }else {
                sString = sString + " " + getResources().getString(R.string.seconds);
            }
            ctTextView.setText(
                            hString +
                            mString +
                            sString
            );
            ctV = 3;
        } else if(ctV == 3){
            ctTextView.setText(
                    ctText.createCleanTimeText(cYears,cMonths,cDaysLeft));
            ctV = 1;
        } else {
            ctTextView.setText(
                    ctText.createCleanTimeText(cYears,cMonths,cDaysLeft));
            ctV = 1;
        }


    }

    /**
     * Decodes the image file whose path is stored under hBGPic and shows it in homeBG. A null or
     * empty path leaves the background colour alone, and a file that cannot be opened is only
     * logged.
     */
    public void setBGPic () {

        final String picPath = prefs.getString("hBGPic", null);
        if (picPath == null || picPath.equals("")) {

        } else {
            Uri uri = Uri.fromFile(new File(picPath));
            try (InputStream is = getContentResolver().openInputStream(uri)) {
                Bitmap scaledbitmap = BitmapFactory.decodeStream(is);
                ImageView imageViewBG = findViewById(R.id.homeBG);
                imageViewBG.setImageBitmap(scaledbitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the write storage permission if it is not granted yet.
     * Returns true if the permission is already granted.
     */
    public boolean checkExtStorage(){

        // Returns false while the prompt is pending; the answer arrives later in
        // onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Will get the permission request prompt in a moment...
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            return false;
        }

        return true;
    }

    /**
     * Shows a message when the write storage permission is denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the request made by checkExtStorage is handled here; an empty grantResults, as when
        // the prompt is cancelled, counts as denied.
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {

            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
            else {
                Toast.makeText(ShareActivity.this, getResources().getString(R.string.pdenied), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
