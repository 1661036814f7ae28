/*
 * Shows the second clean-time counter. setupUI reads the name, the start date "cDate2", the font,
 * text size, colors and background from default preferences, then computes elapsed time with
 * CalculateTime. It fills the views using CleanTimeText, schedules a daily alarm for the second
 * counter's receiver, and then either loads the banner ad or hides it. Tapping the clean-time text
 * cycles through three formats, and ctV tracks which format comes next.
 */
package com.prinovan.cleantimeapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class Counter2Activity extends BaseActivity {

    /**
     * This is created during field initialization, before onCreate. It only keeps the context;
     * resources are read later, when setupUI calls it.
     */
    CleanTimeText ctText= new CleanTimeText(this);
    private AdView adView;
    /**
     * Selects the format for the next tap: 1 shows months and days, 2 shows hours, minutes and
     * seconds, and 3 returns to the summary. setupUI resets it to 1 because setupUI writes the
     * summary.
     */
    private int ctV;
    private SharedPreferences prefs;
    private com.google.android.gms.ads.AdView mAdView;
    boolean BoughtAdFree;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_counter2);
        super.onCreateDrawer(getResources().getString(R.string.counter2));
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.buyadfree).setVisible(false);

        // Read once in onCreate; setupUI uses it to choose between loading the ad and hiding the
        // ad view.
        BoughtAdFree = prefs.getBoolean("adfree",false);

        setupUI();
    }

    @Override
    public void onPause(){
        if (mAdView!= null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        // setupUI assigns mAdView on both ad paths, so after onCreate this call re-runs setupUI.
        // That recomputes clean time and reapplies any changed preferences.
        if (mAdView!= null) {
            mAdView.resume();
            setupUI();
        }
    }

    @Override
    public void onDestroy(){
        if (mAdView!= null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    public void setupUI(){
        final TextView ctT,nameText;
        ImageView keyTagImg, homeBG;
        int numAdv = 0;
        int setH = 24;
        Typeface typeface;

        String name = prefs.getString("name",null);
        // "Default" keeps the system typeface; any other value is used as a file name under the
        // assets "fonts" folder.
        String font = prefs.getString("font2", "Default");
        if(font.equals("Default")) typeface = Typeface.DEFAULT;
        else typeface = Typeface.createFromAsset(getAssets(),"fonts/"+font);
        nameText = findViewById(R.id.nameText2);
        ctT =  findViewById(R.id.ct2Text);
        ctV = 1;

        Date cD = new Date();
        String cDate = prefs.getString("cDate2",null);
        SimpleDateFormat spFormat = new SimpleDateFormat("yyyy-MM-dd");
        // A missing or unparsable "cDate2" leaves cD at the current time, so every difference
        // below is zero.
        try {
            cD = spFormat.parse(cDate);
        } catch (Exception e) { }

        String strH = prefs.getString("text_size","24");
        // text_size is stored as a string; a non-numeric value keeps the default of 24 sp.
        try {
            setH = Integer.parseInt(strH);
        } catch (Exception e){}

        Date tD = new Date();
        CalculateTime c = new CalculateTime();
        int cleanTimeDaysYears = c.getDiffYears(cD,tD);
        int cleanTimeDaysMonths = c.getDiffMonths(cD,tD);
        int cleanTimeDays = c.getDiffDays(cD,tD);
        int trueDays = c.trueDays(cD,tD);
        // These values are computed once per setupUI run. The click handler reuses them, so a tap
        // shows the elapsed days from the last run, plus the clock time read at the moment of the
        // tap.
        int trueMonths = c.trueMonths(cD, tD);

        try {
            // Chooses which program's images and texts getNameImg returns. A missing or
            // non-numeric value keeps 0.
            numAdv = Integer.parseInt(prefs.getString("rec_type_list2", null));
        } catch (Exception e){

        }

        // With no saved name, only the greeting and welcome text are set. Colors, sizes, fonts,
        // images and captions stay as laid out.
        if(name==null){
            nameText.setText(getResources().getString(R.string.hello));
            ctT.setText(getResources().getString(R.string.welcomeText));
        }
        else if(name.equals("")){
            nameText.setText(getResources().getString(R.string.hello));
            ctT.setText(getResources().getString(R.string.welcomeText));
        }
        else {
            //title banner
            List<Object> nameImg = ctText.getNameImg(numAdv, name, cleanTimeDaysYears, cleanTimeDaysMonths, trueDays);
            // Position 3 of the list is the greeting line; position 0 is the image id, and
            // positions 1 and 2 are the captions.
            nameText.setText(nameImg.get(3).toString());

            //Clean Time
            ctT.setText(ctText.createCleanTimeText(cleanTimeDaysYears, cleanTimeDaysMonths, cleanTimeDays));

            //Color name and clean time
            int htC = Color.BLACK;
            // The same color is applied to all four texts. A string value is parsed as a color, an
            // int is used directly, and anything else keeps black.
            Object hoc = prefs.getAll().get("hTextColor");
            if(hoc instanceof String){
                String colorStr = (String) hoc;
                htC = Color.parseColor(colorStr);
            }
            else if(hoc instanceof Integer){
                htC = (Integer) hoc;
            }
            nameText.setTextColor(htC);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP,setH);
            ctT.setTextColor(htC);
            ctT.setTextSize(TypedValue.COMPLEX_UNIT_SP,setH);

            final TextView ctText1 =  findViewById(R.id.ct2Text1);
            final TextView ctText2 =  findViewById(R.id.ct2Text2);
            ctText1.setTextColor(htC);
            ctText1.setTextSize(TypedValue.COMPLEX_UNIT_SP,setH);
            ctText2.setTextColor(htC);
            ctText2.setTextSize(TypedValue.COMPLEX_UNIT_SP,setH);

            //homebg
            homeBG = findViewById(R.id.homeBG2);
            int BGC= Color.WHITE;
            // The background color comes from "hBGColor2", with white as the fallback. setBGPic
            // may then place a picture on the same view.
            Object hBG = prefs.getAll().get("hBGColor2");
            if(hBG instanceof String){
                String colorStr = (String) hBG;
                BGC = Color.parseColor(colorStr);
            }
            else if(hBG instanceof Integer){
                BGC = (Integer) hBG;
            }
            homeBG.setBackgroundColor(BGC);
            setBGPic();

            keyTagImg = findViewById(R.id.keyTagImg2);
            nameText.setTypeface(typeface);
            ctT.setTypeface(typeface);
            ctText1.setTypeface(typeface);
            ctText2.setTypeface(typeface);
            // The image resource at position 0 is applied only when the icon is shown.
            boolean displayIcon = prefs.getBoolean("displayIconHome2",true);
            if(!displayIcon) keyTagImg.setVisibility(View.GONE);
            else{
                keyTagImg.setImageResource((Integer) nameImg.get(0));
                keyTagImg.setVisibility(View.VISIBLE);
            }
            ctText1.setText(nameImg.get(1).toString());
            ctText2.setText(nameImg.get(2).toString());
        }

        // Final copies for the anonymous listener; trueDays and trueMonths are already effectively
        // final.
        final int years = cleanTimeDaysYears;
        final int months =cleanTimeDaysMonths;
        final int days = cleanTimeDays;
        ctT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCleanTimeView(ctT,years,months,days,trueDays,trueMonths);
            }
        });

        // This runs on every setupUI call. Setting an alarm with the same PendingIntent replaces
        // the earlier alarm instead of adding another.
        createNotificationListener();

        if(!BoughtAdFree)createAd();
        else{
            mAdView = findViewById(R.id.adView2);
            mAdView.setVisibility(View.GONE);
        }

    }

    /**
     * MobileAds.initialize starts the SDK with an empty completion callback. The ad request is
     * posted to the view's queue, so loading runs on the UI thread after the current work
     * finishes.
     */
    private void createAd() {

        MobileAds.initialize(Counter2Activity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        mAdView = findViewById(R.id.adView2);
        mAdView.post(()-> {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);

        });
    }

    private void createNotificationListener() {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,0, new Intent(this, BCReceiver2.class),PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if(alarmManager!=null){
            // Fires about once a day, starting now. Inexact timing lets the system batch the
            // alarm, and RTC_WAKEUP wakes the device to deliver the broadcast.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * Each call shows one format and advances ctV, so taps cycle 1, 2, 3 and back to 1; any other
     * value also resets to the summary. State 1 shows total months plus leftover days, then the
     * total day count, such as "14 months 3 days or 428 days".
     */
    private void changeCleanTimeView(TextView ctView, int regDaysYears, int regDaysMonths, int regDays, int trueDays, int trueMonths) {

        Date tD = new Date();
        Calendar cal2 = GregorianCalendar.getInstance();
        cal2.setTime(tD);
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);

        if(ctV ==1 ){
            String months = getResources().getString(R.string.months);
            String days = getResources().getString(R.string.days);
            String trueD = getResources().getString(R.string.days);
            if(trueMonths == 1) months =getResources().getString(R.string.month);
            if(regDays==1) days = getResources().getString(R.string.day);
            if(trueDays==1) trueD = getResources().getString(R.string.day);
            String cleanT = trueMonths + " " +months+" "+ regDays + " " + days +
                    "\n"+ getResources().getString(R.string.or) + "\n" +trueDays + " "+ trueD;
            ctView.setText(cleanT);
            ctV = 2;
        }

        else if(ctV ==2 ){
            // Whole elapsed days plus the current clock time of day. For example, 3 days at
            // 14:05:09 gives 86 hours, 5,165 minutes and 309,909 seconds.
            int hours = trueDays * 24 + cal2.get(Calendar.HOUR_OF_DAY);
            int minutes = hours *60 + cal2.get(Calendar.MINUTE);
            int seconds = minutes*60 + cal2.get(Calendar.SECOND);
            String nhours = formatter.format(hours);
            String nminutes = formatter.format(minutes);
            String nseconds = formatter.format(seconds);
            String cleanT = "";
            // Singular wording is chosen by comparing the formatted text with "1", since the US
            // formatter adds grouping commas to larger numbers.
            if(nhours.equals("1"))cleanT += nhours + " "+ getResources().getString(R.string.hour)+"\n";
            else cleanT += nhours + " "+  getResources().getString(R.string.hours) + "\n";
            if(nminutes.equals("1")) cleanT += nminutes + " "+  getResources().getString(R.string.minute)+"\n";
            else cleanT += nminutes + " "+  getResources().getString(R.string.minutes) +"\n";
            if(nseconds.equals("1")) cleanT += nseconds + " "+ getResources().getString(R.string.second);
            else cleanT += nseconds + " "+  getResources().getString(R.string.seconds);
            ctView.setText(cleanT);
            ctV = 3;
        }
        else if(ctV ==3){
            ctView.setText(ctText.createCleanTimeText(regDaysYears,regDaysMonths,regDays));
            ctV = 1;
        }
        else {
            ctView.setText(ctText.createCleanTimeText(regDaysYears,regDaysMonths,regDays));
            ctV=1;

        }
    }
    /**
     * A null path leaves the background as it is, and an empty path clears the picture. Any other
     * path is opened as a file and decoded onto the background view. A read error is logged and
     * leaves the picture unchanged.
     */
    public void setBGPic() {
        String BGPath = prefs.getString("hBGPic2",null);
        if(BGPath!=null) {
            if (!BGPath.equals("")) {
                Uri imageUri = Uri.fromFile(new File (BGPath));
                Bitmap bitmap;
                try (InputStream is = getContentResolver().openInputStream(imageUri)) {
                    bitmap = BitmapFactory.decodeStream(is);
                    ImageView ivBG = findViewById(R.id.homeBG2);
                    ivBG.setImageBitmap(bitmap);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                ImageView ivBG = findViewById(R.id.homeBG2);
                ivBG.setImageResource(0);
            }
        }
    }
}
