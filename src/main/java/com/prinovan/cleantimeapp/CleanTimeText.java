/*
 * Turns clean-time figures into display text and chooses the images and captions for the banner.
 * createCleanTimeText builds the year, month and day summary. getNameImg returns a list that
 * callers read by position, and it uses getKeyTag to pick a milestone image from the elapsed time.
 * All visible words come from string resources read through the stored Context.
 */
package com.prinovan.cleantimeapp;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CleanTimeText {

    /**
     * The constructor only stores this reference; resources are read from it when a method runs.
     */
    Context context;

    CleanTimeText(Context context) {
        this.context = context;
    }

    /**
     * Adds one line for each nonzero unit, with singular or plural wording, and puts the "and"
     * string before the days. For example, 2, 1, 5 gives "2 years\n1 month\nand 5 days". If all
     * three are zero, the result is the welcome string instead. If days are zero after a nonzero
     * year or month, no "and" is added and the text ends with a newline.
     */
    public String createCleanTimeText(int regDaysYears, int regDaysMonths, int regDays) {
        //Clean Time Calculations
        String cleanT = "";
        if (regDaysYears > 0) {
            String years = " " + context.getResources().getString(R.string.years);
            if (regDaysYears == 1) years = " " + context.getResources().getString(R.string.year);
            cleanT += regDaysYears + years + "\n";
        }
        if (regDaysMonths > 0) {
            String months = " " + context.getResources().getString(R.string.months);
            if (regDaysMonths == 1) months = " " + context.getResources().getString(R.string.month);
            cleanT += regDaysMonths + months + "\n";
        }
        if (regDaysYears > 0 || regDaysMonths > 0) {
            if (regDays != 0) cleanT += context.getResources().getString(R.string.and) + " ";
        }

        if (regDays == 1) cleanT += regDays + " " + context.getResources().getString(R.string.day);
        else if (regDays > 1) cleanT += regDays + " " + context.getResources().getString(R.string.days);
        else if (regDays == 0 && regDaysMonths == 0 && regDaysYears == 0) {
            cleanT = context.getResources().getString(R.string.welcome);
        }
        return cleanT;
    }

    /**
     * For numAdv 0 to 4 the list holds, in order, an image resource id, two caption strings, and a
     * greeting built from the name and the chosen slogan. Case 2 uses empty captions.
     */
    public List<Object> getNameImg(int numAdv, String n, int regDaysYears, int regDaysMonths, int trueDays) {
        List<Object> output = new ArrayList<>();
        String slogan = "";
        if (numAdv == 0) {
            output.add(getKeyTag(regDaysYears, regDaysMonths, trueDays));
            output.add(context.getResources().getString(R.string.adt1));
            output.add(context.getResources().getString(R.string.adt2));
            slogan = context.getResources().getString(R.string.adt3);
        } else if (numAdv == 1) {
            output.add(R.drawable.aa);
            output.add(context.getResources().getString(R.string.alt1));
            output.add(context.getResources().getString(R.string.alt2));
            slogan = context.getResources().getString(R.string.alt3);
        } else if (numAdv == 2) {
            output.add(R.drawable.oa);
            output.add("");
            output.add("");
            slogan = context.getResources().getString(R.string.oet3);
        } else if (numAdv == 3) {
            output.add(R.drawable.nosmoking);
            output.add(context.getResources().getString(R.string.est1));
            output.add(context.getResources().getString(R.string.est2));
            slogan = context.getResources().getString(R.string.est3);
        } else if (numAdv == 4) {
            output.add(R.drawable.ga);
            output.add(context.getResources().getString(R.string.gmt1));
            output.add(context.getResources().getString(R.string.gmt2));
            slogan = context.getResources().getString(R.string.gmt3);
            // This case uses the "andima" connector instead of "andiman". It returns early so the
            // shared greeting below is not added a second time.
            output.add(context.getResources().getString(R.string.helloim) + " " + n +
                    context.getResources().getString(R.string.andima) + " " + slogan);
            return output;
        }
        output.add(context.getResources().getString(R.string.helloim) + " " + n +
                context.getResources().getString(R.string.andiman) + " " + slogan);
        return output;
    }

    /**
     * Checks run from the largest milestone down, and the first match wins. For example, 1 year 7
     * months gives month18, and 0 years 4 months with 125 total days gives day90. The third
     * argument is compared as a total day count.
     */
    private int getKeyTag(int regDaysYears, int regDaysMonths, int regDays) {
        int keyTag;
        if (regDaysYears > 19) keyTag = R.drawable.decades;
        else if (regDaysYears > 1) keyTag = R.drawable.month24;
        else if (regDaysYears == 1 && regDaysMonths >= 6) keyTag = R.drawable.month18;
        else if (regDaysYears == 1) keyTag = R.drawable.month12;
        else if (regDaysMonths >= 9) keyTag = R.drawable.month9;
        else if (regDaysMonths >= 6) keyTag = R.drawable.month6;
        else if (regDays >= 90) keyTag = R.drawable.day90;
        else if (regDays >= 60) keyTag = R.drawable.day60;
        else if (regDays >= 30) keyTag = R.drawable.day30;
        else keyTag = R.drawable.day1;
        return keyTag;
    }
}
