/*
 * Lets the user pick a picture, optionally cropped to a stored aspect ratio, and saves its path in
 * the default shared preferences under the key passed in the launching intent's "pKey" extra.
 * onCreate reads that key and the ratio, wires a remove button and a pick button that starts
 * ImagePicker, then shows any picture already stored. Results come back in onActivityResult, which
 * routes them to setResultOk or setResultCancelled; both set the activity result and finish.
 * setResultOk copies content URIs into app-private files first, so the stored string is a plain
 * file path.
 */
package com.prinovan.cleantimeapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PicturePickerActivity extends AppCompatActivity {
    private static final String TAG = PicturePickerActivity.class.getSimpleName();

    //Crop Image Vars
    private boolean lockAspectRatio = true, setBitmapMaxWidthHeight = false;


    private final static int SELECT_PICTURE = 1;

    /**
     * Preference key under which the chosen picture's path is stored; read from the "pKey" extra
     * in onCreate and used for every read and write here, and also as the file name of the private
     * copy.
     */
    private String key;

    public static String fileName;

    private SharedPreferences SP;
    private SharedPreferences.Editor editor;

    private Uri picdata;


    /**
     * Mirrors the crop switch at the moment the pick button is pressed; true starts the picker
     * with cropping.
     */
    private boolean crop = true;


    /**
     * The 16:9 defaults are replaced in onCreate by the "bgw" and "bgh" preferences; the size
     * limits and compression quality are read only in cropImage, where the size limits apply only
     * when setBitmapMaxWidthHeight is true.
     */
    private int ASPECT_RATIO_X = 16, ASPECT_RATIO_Y = 9, bitmapMaxWidth = 1000, bitmapMaxHeight = 1000, IMAGE_COMPRESSION = (80);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_picker);

        // The activity must be started with an extras bundle holding "pKey"; without any extras
        // getExtras() returns null and this line throws.
        key = getIntent().getExtras().getString("pKey");

        SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // One editor is kept for the activity's lifetime and shared by the remove button and
        // setResultOk; each write is followed by apply().
        editor = SP.edit();

        // Width and height are read separately with 16 and 9 as fallbacks, so a stored width of 4
        // and height of 3 give a 4:3 crop frame.
        ASPECT_RATIO_Y = SP.getInt("bgh", 9);
        ASPECT_RATIO_X = SP.getInt("bgw", 16);

        Button rmv = findViewById(R.id.rmvPicBTN);
        rmv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal stores an empty string rather than deleting the key; getBGPic treats
                // empty like absent and shows no thumbnail.
                editor.putString(key, "");
                editor.apply();
                Toast.makeText(v.getContext(), getResources().getString(R.string.removed), Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        Button pickPic = findViewById(R.id.pickPicBTN);
        pickPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Switch cropSwitch = findViewById(R.id.cropSwitch);
                // The switch is read at click time rather than in onCreate, so toggling it just
                // before picking takes effect.
                crop = cropSwitch.isChecked();
                if(crop)
                {
                    // ImagePicker runs its own crop step with the current ratio; either way the
                    // picked image comes back through onActivityResult.
                    ImagePicker.Companion.with(PicturePickerActivity.this)
                            .crop(ASPECT_RATIO_X, ASPECT_RATIO_Y)
                            .start();
                }
                else
                {
                    ImagePicker.Companion.with(PicturePickerActivity.this)
                            .start();
                }



            }
        });

        //Ask for storage permission, then load any picture stored in the preferences.
        checkExtStorage();

                // Called straight after the permission request without waiting for its answer,
                // since requestPermissions returns at once.
                getBGPic();
    }

    /**
     * Three cases: a UCrop result that is not an error is saved when OK and cancels otherwise; a
     * UCrop error is logged and cancels; any other request code, such as the picker's, is saved
     * when OK and otherwise only shows a toast, leaving the activity open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == UCrop.REQUEST_CROP && resultCode != UCrop.RESULT_ERROR) {
            if (resultCode == RESULT_OK) {
                handleUCropResult(data);
            } else {
                setResultCancelled();
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            final Throwable cropError = UCrop.getError(data);
            Log.e(TAG, "Crop error: " + cropError);
            setResultCancelled();
        }
        else {
            if (resultCode == RESULT_OK) {
                // The picked image's URI is in the result intent's data; data is taken as non-null
                // whenever the result is OK.
                Uri uri = data.getData();
                setResultOk(uri);
            } else {
                Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private final static int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 97;
    /**
     * Returns true at once when READ_EXTERNAL_STORAGE is already granted; otherwise it starts the
     * system request, whose answer arrives later in onRequestPermissionsResult, and returns false.
     */
    public  boolean checkExtStorage()
    {
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            //if we don't have permission, ask for it
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
            requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},  MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            return false;                                                        //and return false to indicate we are not ready
        }
        return true; //return true if all is ok
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // A denial only shows a toast; nothing is retried and the activity stays open.
                    Toast.makeText(this, getResources().getString(R.string.pdenied), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    //need to set pictures if we got them from shared preferences (on page reload for example).
    public void getBGPic()
    {
        //if a string exists in the shared preferences, convert to uri to load thumbnail
        String pics = SP.getString(key, null);
        // null means the key was never set and an empty string means the picture was removed; both
        // leave the preview as it is.
        if(pics != null)
        {
            if (!pics.equals("")) {

                Uri uriImage = Uri.fromFile(new File(pics));
                //set thumbnails if we  have them.
                try (InputStream is = getContentResolver().openInputStream(uriImage)) {
                    // decodeStream returns null for data it cannot decode, which clears the
                    // preview instead of throwing.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    ((ImageView) findViewById(R.id.pickPicPreview)).setImageBitmap(bitmap);

                } catch (IOException e) {
                    // A missing or unreadable file is only logged, leaving the preview empty.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts UCrop on sourceUri with the output going to a fixed file under a CTA folder on
     * external storage, coloured from colorPrimary and using the ratio and optional size limit
     * from the fields; the result returns with UCrop.REQUEST_CROP.
     */
    private void cropImage(Uri sourceUri)
    {
        File destFolderBG = new File(Environment.getExternalStorageDirectory(),"CTA");
        if(!destFolderBG.exists())
            destFolderBG.mkdirs();

        // The output name is fixed, so each crop targets the same path.
        String destFolderBGFile = destFolderBG.getPath() + "/ctbgimg/" + "homebg" + ".png";

        Uri destinationUri = Uri.parse(destFolderBGFile);

        File fileOut = new File(destFolderBGFile);

        if(!fileOut.exists())
            fileOut.delete();

        UCrop.Options options = new UCrop.Options();
        // UCrop compresses the result at this quality, 80 out of 100.
        options.setCompressionQuality(IMAGE_COMPRESSION);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(this, R.color.colorPrimary));

        if (lockAspectRatio)
            options.withAspectRatio(ASPECT_RATIO_X, ASPECT_RATIO_Y);
        if (setBitmapMaxWidthHeight)
            options.withMaxResultSize(bitmapMaxWidth, bitmapMaxHeight);

        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .start(this);

    }
    private void handleUCropResult(Intent data) {
        // A null intent is treated as cancellation; otherwise UCrop.getOutput yields the cropped
        // file's URI for setResultOk to store.
        if (data == null) {
            setResultCancelled();
            return;
        }

        final Uri resultUri = UCrop.getOutput(data);

        setResultOk(resultUri);
    }

    //put output path in the intent and set activity result to ok
    private void setResultOk(Uri imagePath)
    {
       // A content URI can be read only while this pick's grant lasts, so the picture is copied
       // into the app's own files and that copy is stored.
       if ("content".equals(imagePath.getScheme())) {
           // Named after the preference key, so each key has one private file and picking again
           // overwrites it.
           File copy = new File(getFilesDir(), key);
           try (InputStream in = getContentResolver().openInputStream(imagePath);
                FileOutputStream out = new FileOutputStream(copy)) {
               byte[] buf = new byte[8192];
               // read returns -1 at end of stream, ending the loop; the copy moves in 8 KB chunks.
               for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
               // The URI switches to the copy only after the copy finished without an exception;
               // on failure the original content URI is kept and stored.
               imagePath = Uri.fromFile(copy);
           } catch (IOException e) {
               e.printStackTrace();
           }
       }
       Intent intent = new Intent();
       // The caller receives the URI as a Parcelable extra named "path".
       intent.putExtra("path", imagePath);
       setResult(Activity.RESULT_OK, intent);

        //Also set the shared preference

        String toSet = imagePath.toString().replace("file://", "");
        toSet = toSet.replace("content://", "");
        editor.putString(key, toSet);
        editor.apply();

        Toast.makeText(this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
       // apply() updates the in-memory preferences at once, so later readers in this process see
       // the new value while the disk write is still pending.
       finish();
    }

    private void setResultCancelled()
    {
        // Returns RESULT_CANCELED with an empty intent and finishes, leaving the stored preference
        // as it was.
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

}
