package com.prinovan.cleantimeapp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import java.util.Calendar;

/**
 * Dialog preference that stores a date as "year-month-day" text with a 1-based month, e.g.
 * "2024-3-5"; its row's summary shows the stored text.
 */
public class DatePreference extends DialogPreference {

    public DatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The stored date, or today's date in the same form when none is stored.
     */
    public String getDate() {
        Calendar cal = Calendar.getInstance();
        return getPersistedString(cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE));
    }

    public void setDate(String date) {
        persistString(date);
        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        return getPersistedString(null);
    }
}
