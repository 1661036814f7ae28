/*
 * Reads a color preference stored as either a hex string or an int and returns it as an Android
 * color int.
 */
package com.prinovan.cleantimeapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class ColorFromPerf {

    public static int getColorFromPerf(String pref, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int colorInt;
        // getAll lets the value be read whatever type it was stored as. A missing key or any other
        // type falls back to black. A string without a leading "#" gets one before parsing.
        Object color = preferences.getAll().get(pref);
        if (color instanceof String) {
            String hexColor;
            String colorStr = (String) color;
            if (colorStr.startsWith("#")) {
                hexColor = colorStr;
            } else {
                hexColor = "#" + colorStr;
            }
            colorInt = Color.parseColor(hexColor);
        } else if (color instanceof Integer) {
            colorInt = (Integer) color;
        } else {
            colorInt = Color.BLACK;
        }
        return colorInt;
    }
}
