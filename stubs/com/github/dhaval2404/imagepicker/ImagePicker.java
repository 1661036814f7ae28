// Stand-in for the ImagePicker library (not served here): asks Android's own content picker for an image.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

/**
 * Opens the system picker for one image; the chosen image's Uri comes back as the result data
 * (Intent.getData()) of request {@link #REQUEST_CODE} in the activity's onActivityResult.
 */
public final class ImagePicker {

    public static final int REQUEST_CODE = 2101;

    // Kotlin-style companion object, so callers write ImagePicker.Companion.with(activity).
    public static final Companion Companion = new Companion();

    private static final String TAG = "ImagePicker";

    private ImagePicker() {
    }

    public static final class Companion {

        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static final class Builder {

        private final Activity activity;
        private boolean crop;
        private int aspectX;
        private int aspectY;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Asks the picker to crop to the aspect ratio x:y; pickers that cannot crop ignore it.
         */
        public Builder crop(float x, float y) {
            crop = true;
            // Ratios are rounded to whole numbers here, so crop(1.5f, 1f) asks for 2:1, where the
            // real library keeps the floats.
            aspectX = Math.round(x);
            aspectY = Math.round(y);
            return this;
        }

        public void start() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (crop) {
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", aspectX);
                intent.putExtra("aspectY", aspectY);
            }
            try {
                activity.startActivityForResult(intent, REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "No app can pick an image", e);
            }
        }
    }
}
