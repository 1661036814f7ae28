// Stand-in for the uCrop library (not served here): hands the crop to the system's crop action.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Starts "com.android.camera.action.CROP" for result {@link #REQUEST_CROP}, asking the crop app to
 * write its result to the destination Uri.
 */
public final class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.extra.OUTPUT_URI";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.extra.ERROR";

    private static final String ACTION_CROP = "com.android.camera.action.CROP";
    private static final String TAG = "UCrop";

    private final Uri source;
    private final Uri destination;
    private Options options = new Options();

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        intent.putExtras(options.bundle);
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app can crop an image", e);
        }
    }

    /**
     * The cropped image's Uri: the output Uri extra, or else the result's data Uri; null if neither.
     */
    public static Uri getOutput(Intent intent) {
        // A null result intent gives null in this stub, while uCrop reads the extra from it
        // directly and fails on null; the fallback to the result's data Uri is this stub's own.
        if (intent == null) {
            return null;
        }
        Uri output = intent.getParcelableExtra(EXTRA_OUTPUT_URI);
        return output != null ? output : intent.getData();
    }

    public static Throwable getError(Intent intent) {
        if (intent == null) {
            return null;
        }
        return (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * Crop settings, sent as extras. The aspect ratio uses the standard crop-intent extras
     * "aspectX"/"aspectY"; the rest use this class's own keys.
     */
    public static final class Options {

        private static final String EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.extra.COMPRESSION_QUALITY";
        private static final String EXTRA_TOOLBAR_COLOR = "com.yalantis.ucrop.extra.TOOLBAR_COLOR";
        private static final String EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.extra.STATUS_BAR_COLOR";
        private static final String EXTRA_ACTIVE_CONTROLS_WIDGET_COLOR = "com.yalantis.ucrop.extra.ACTIVE_CONTROLS_WIDGET_COLOR";
        private static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.extra.MAX_SIZE_X";
        private static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.extra.MAX_SIZE_Y";

        private final Bundle bundle = new Bundle();

        public Options() {
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setActiveControlsWidgetColor(int color) {
            bundle.putInt(EXTRA_ACTIVE_CONTROLS_WIDGET_COLOR, color);
        }

        public void withAspectRatio(float x, float y) {
            // Each side of the ratio is rounded to a whole number, so 1.5 by 1 is sent as 2 by 1;
            // uCrop itself keeps the two floats as given.
            bundle.putInt("aspectX", Math.round(x));
            bundle.putInt("aspectY", Math.round(y));
        }

        public void withMaxResultSize(int width, int height) {
            bundle.putInt(EXTRA_MAX_SIZE_X, width);
            bundle.putInt(EXTRA_MAX_SIZE_Y, height);
        }
    }
}
