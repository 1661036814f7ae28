/*
 * Date picker dialog for a DatePreference. It shows spinner-style date wheels, loads the stored
 * year-month-day text into them when bound, and writes the chosen date back when OK is pressed.
 * Months are 1-based in the stored text and 0-based in DatePicker.
 */
package com.prinovan.cleantimeapp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.preference.PreferenceDialogFragmentCompat;

public class DatePreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {
    private DatePicker datePicker;

    public static DatePreferenceDialogFragmentCompat newInstance(String key) {
        DatePreferenceDialogFragmentCompat fragment = new DatePreferenceDialogFragmentCompat();
        // PreferenceDialogFragmentCompat reads the preference key from the ARG_KEY argument, so it
        // must be set before the fragment is shown.
        Bundle bundle = new Bundle(1);
        bundle.putString(ARG_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateDialogView(Context context) {
        datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        return datePicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // getDate must return three dash-separated integers, otherwise split or parseInt throws.
        // Stored month 3 becomes picker month 2.
        String[] parts = ((DatePreference) getPreference()).getDate().split("-");
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]) - 1;
        int day = Integer.parseInt(parts[2]);
        datePicker.updateDate(year, month, day);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Builds unpadded text, so month 3, day 5 become "-3-5" after the year, the same form
            // onBindDialogView parses.
            String date = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
            DatePreference preference = (DatePreference) getPreference();
            // A listener that returns false vetoes the change, and the stored date stays as it
            // was.
            if (preference.callChangeListener(date)) {
                preference.setDate(date);
            }
        }
    }
}
