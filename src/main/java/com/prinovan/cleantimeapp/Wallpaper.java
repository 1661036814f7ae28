/*
 * Runs a live wallpaper that paints a recovery milestone card. The engine reads these settings
 * from the default shared preferences: the user's name, clean date, recovery type, colors, font,
 * an optional background picture and an icon. It works out the years, months and days since the
 * clean date and draws a greeting with that elapsed time, centered on the surface. Each draw posts
 * itself again 100 ms later while the wallpaper is visible, so the card stays current with no
 * other trigger. Hiding the wallpaper, losing the surface or destroying the engine cancels the
 * pending run.
 */
package com.prinovan.cleantimeapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Wallpaper extends WallpaperService {

    private String cHex;
    private int daysTotal;
    /**
     * Reassigned at the start of every draw from the application context's default preferences, so
     * each frame is painted with the latest settings.
     */
    private SharedPreferences prefs;


    @Override
    public Engine onCreateEngine() {
        return new DemoWallpaperEngine();
    }

    public List<String> setMsg(int recType) {
        List<String> msg = new ArrayList<String>();
        if (recType == 0) {
            msg.add("an addict");
            msg.add("clean");
        } else if (recType == 1) {
            msg.add("an alcoholic");
            msg.add("sober");
        } else if (recType == 2) {
            msg.add("an overeater");
            msg.add("binge free");
        } else if (recType == 3) {
            msg.add("an ex-smoker");
            msg.add("smoke free");
        } else if (recType == 4) {
            msg.add("a gambler");
            msg.add("bet free");
        }
        return msg;
    }

    /**
     * Looks up a drawable by its resource name in this app's package; Resources.getIdentifier
     * returns 0 when no drawable has that name.
     */
    public int getImage(String imageName, Context context) {
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    /**
     * Each engine paints one wallpaper surface; the handler and runnable form a self-rescheduling
     * redraw loop that draw() re-arms at the end of each frame.
     */
    private class DemoWallpaperEngine extends Engine {

        /**
         * draw() posts the next frame only while this is true; it is cleared on surface loss and
         * destroy so a frame already running does not re-arm the loop.
         */
        private boolean mVisible = false;
        private final Handler mHandler = new Handler();
        private final Runnable mUpdateDisplay = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            // Becoming visible draws at once, which also restarts the 100 ms loop; becoming hidden
            // drops any pending frame so no drawing happens off screen.
            if (visible) {
                draw();
            } else {
                mHandler.removeCallbacks(mUpdateDisplay);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            draw();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Clears visibility and drops the queued frame so nothing runs after the surface is
            // gone.
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            mHandler.removeCallbacks(mUpdateDisplay);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mVisible = false;
            mHandler.removeCallbacks(mUpdateDisplay);
        }

        /**
         * Renders one frame and schedules the next. With no clean date stored it returns without
         * drawing or rescheduling, so the loop restarts only on the next visibility or surface
         * change.
         */
        private void draw() {
            Context context = getApplicationContext();
            //Get preferences
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String name = prefs.getString("name", null);
            String cleanDate = prefs.getString("cDate", null);
            if (cleanDate != null) {
                // The list preference stores its value as a string, so it is parsed here; "1" is
                // used when it is unset.
                int recType = Integer.parseInt(prefs.getString("rec_type_list", "1"));


                // Get Background Color Hex or Int
                int BGCcolor;

                // The color may be stored as a hex string, parsed by Color.parseColor, or as an
                // int, so the raw map value is checked by its type.
                Object bgColorObj = prefs.getAll().get("lwpBGColor");
                if (bgColorObj instanceof String) {
                    BGCcolor = Color.parseColor((String) bgColorObj);
                } else if (bgColorObj instanceof Integer) {
                    BGCcolor = (Integer) bgColorObj;
                } else {
                    // Default when unset
                    BGCcolor = Color.WHITE;
                }


                // Get Foreground Color Hex or Int
                int FCcolor;

                // Same string-or-int handling as the background color, with black as the default.
                Object textColorObj = prefs.getAll().get("lwpTextColor");
                if (textColorObj instanceof String) {
                    FCcolor = Color.parseColor((String) textColorObj);
                } else if (textColorObj instanceof Integer) {
                    FCcolor = (Integer) textColorObj;
                } else {
                    // Default when unset
                    FCcolor = Color.BLACK;
                }


                // The icon name defaults to "day1"; the resulting id is decoded only when
                // displayIcon is true.
                int image = getImage(prefs.getString("lwpIcon", "day1"), context);
                boolean displayIcon = prefs.getBoolean("displayIconWP", true);
                String bgPic = prefs.getString("lwpBGPic", null);

                Date startDate = null;
                // If parsing fails, startDate stays null and is still passed to the CalculateTime
                // methods.
                SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd");

                try {
                    startDate = df.parse(cleanDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Date currentDate = new Date();
                CalculateTime calc = new CalculateTime();
                int years = calc.getDiffYears(startDate, currentDate);
                int months = calc.getDiffMonths(startDate, currentDate);
                int days = calc.getDiffDays(startDate, currentDate);

                // Builds one to three newline-separated lines, e.g. 1 year, 2 months, 3 days gives
                // "1 year", "2 months", "and 3 days".
                String cleanTimeText = createCleanTimeText(years, months, days);

                // String.split drops trailing empty strings, so "2 years" followed by a newline
                // yields one line, not two.
                String[] lines = cleanTimeText.split("\n");


                List<String> msg = setMsg(recType);


                List<String> LayoutText = null;

                // Three fixed greeting rows are followed by the one to three time lines, giving
                // four to six rows to draw.
                if (lines.length == 1) {
                    LayoutText = Arrays.asList("Hello, I'm " + name, "and I'm " + msg.get(0), "I've been " + msg.get(1) + " for", lines[0]);
                } else if (lines.length == 2) {
                    LayoutText = Arrays.asList("Hello, I'm " + name, "and I'm " + msg.get(0), "I've been " + msg.get(1) + " for", lines[0], lines[1]);
                } else {
                    LayoutText = Arrays.asList("Hello, I'm " + name, "and I'm " + msg.get(0), "I've been " + msg.get(1) + " for", lines[0], lines[1], lines[2]);
                }

                SurfaceHolder holder = this.getSurfaceHolder();
                Canvas canvas = null;
                try {
                    // lockCanvas can return null when the surface is not ready; the frame is then
                    // skipped, but the finally block and the rescheduling still run.
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        Paint paint = new Paint();
                        int h = canvas.getHeight();
                        int w = canvas.getWidth();

                        paint.setAntiAlias(true);
                        paint.setColor(BGCcolor);
                        // Fills the whole surface with the background color first, so a picture,
                        // if set, is drawn over it and otherwise the plain color shows.
                        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

                        if (bgPic != null && !bgPic.equals("")) {
                            Bitmap bgo = getBGPic(bgPic);
                            if (bgo != null) {
                                // Stretched to exactly the canvas size without keeping the aspect
                                // ratio. createScaledBitmap can return the source itself when the
                                // sizes already match, so the source is recycled only when a new
                                // bitmap was made.
                                Bitmap bg = Bitmap.createScaledBitmap(bgo, w, h, false);
                                if (bgo != bg)
                                    bgo.recycle();
                                canvas.drawBitmap(bg, 0, 0, paint);
                            }

                        }

                        String fontStyle = prefs.getString("fontWP", "Default");
                        Typeface typeface = Typeface.DEFAULT;
                        if (!fontStyle.equals("Default")) {
                            // A non-default font name is a file name under the assets fonts
                            // folder.
                            typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontStyle);
                        }
                        paint.setColor(FCcolor);
                        paint.setTypeface(typeface);

                        // Text starts at h/6.5, uses size h/36 and steps h/25 per row. For a 1920
                        // px tall canvas that is a first baseline of 295, a size of about 53.3 and
                        // a step of 76. After the loop, height is one step below the last row, and
                        // the icon's top edge goes there.
                        int height = (int) (h / 6.5);
                        float fontSize = h / 36.0F;
                        paint.setTextSize(fontSize);
                        for (int i = 0; i < LayoutText.size(); i++) {
                            int center = findCenter(LayoutText.get(i), paint, canvas);

                            canvas.drawText(LayoutText.get(i), center, height, paint);
                            height += h / 25;
                        }


                        if (displayIcon) {
                            Bitmap bitmapOrg = BitmapFactory.decodeResource(context.getResources(), image);
                            // The icon is scaled to w/2.6 wide, keeping its aspect ratio. For w =
                            // 1080 the width is 415, and a 200 x 300 source gets height 300 / (200
                            // / 415.0) = 622. A source whose width equals its height simply takes
                            // the new width as its height.
                            int newWidth = (int) (w / 2.6);
                            int newHeight = bitmapOrg.getHeight();
                            int bW = bitmapOrg.getWidth();
                            if (bW != newHeight) {
                                newHeight = (int) (newHeight / ((double) bW / newWidth));
                            } else {
                                newHeight = newWidth;
                            }
                            try {
                                Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                                        bitmapOrg, newWidth, newHeight, false);
                                if (bitmapOrg != resizedBitmap)
                                    bitmapOrg.recycle();
                                int centerw = canvas.getWidth() / 2 - resizedBitmap.getWidth() / 2;
                                // The icon is placed just below the last line of text.
                                canvas.drawBitmap(resizedBitmap, centerw, height, paint);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } finally {
                    // Releasing in finally means a locked canvas is posted back even if drawing
                    // throws.
                    if (canvas != null) holder.unlockCanvasAndPost(canvas);
                }


                // Reschedule the next redraw
                mHandler.removeCallbacks(mUpdateDisplay);
                // Queued frames are removed before posting, so only one run stays pending even
                // when lifecycle callbacks also call draw().
                if (mVisible) {
                    mHandler.postDelayed(mUpdateDisplay, 100);
                }
            }
        }

        /**
         * Joins the non-zero units with singular or plural words, adding "and " before days only
         * when a year or month line precedes it. When all three are zero it returns a three-line
         * welcome prompt instead. E.g. 0, 0, 1 gives "1 day"; 2, 0, 0 gives "2 years" with a
         * trailing newline.
         */
        private String createCleanTimeText(int years, int months, int days) {
            String fullstring = "";
            if (years > 0) {
                if (years == 1) {
                    fullstring += years + " year\n";
                } else {
                    fullstring += years + " years\n";
                }
            }
            if (months > 0) {
                fullstring += months + (months == 1 ? " month\n" : " months\n");
            }
            if (years > 0 || months > 0) {
                if (days != 0) fullstring += "and ";
            }
            if (days == 1) {
                fullstring += days + " day";
            } else if (days > 1) {
                fullstring += days + " days";
            } else if (days == 0 && months == 0 && years == 0) {
                fullstring = "Welcome,\n Set your date &\nname in settings.";
            }
            return fullstring;
        }

        /**
         * Returns the x of the text's left edge that centers the string; e.g. a canvas 1080 wide
         * and text 400 wide gives 340.
         */
        private int findCenter(String string, Paint paint, Canvas c) {
            int width = (int) paint.measureText(string, 0, string.length());
            return c.getWidth() / 2 - width / 2;
        }

        /**
         * Treats the stored preference as a file path, opens it through the content resolver and
         * decodes it. Returns null if opening fails or the data is not a decodable image.
         */
        public Bitmap getBGPic(String imBGPic) {
            Uri pic = Uri.fromFile(new File(imBGPic));
            Bitmap bmp = null;
            try (InputStream is = getContentResolver().openInputStream(pic)) {
                bmp = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return bmp;
        }

    }
}
