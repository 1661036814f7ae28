package com.prinovan.cleantimeapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class ColorFromPerf {

    /**
     * Reads a color saved either as a hex string, with or without a leading #, or as an int;
     * anything else gives black.
     */
    public static int getColorFromPerf(String pref, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int htc;
        Object color = preferences.getAll().get(pref);
        if (color instanceof String) {
            String coty;
            String htCol = (String) color;
            if (htCol.startsWith("#")) {
                coty = htCol;
            } else {
                coty = "#" + htCol;
            }
            // Throws IllegalArgumentException for a string that is not a valid color.
            htc = Color.parseColor(coty);
        } else if (color instanceof Integer) {
            htc = (Integer) color;
        } else {
            htc = Color.BLACK;
        }
        return htc;
    }
}
