package com.prinovan.cleantimeapp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * Dialog preference that stores the resource name of a key tag drawable, which MyWidget2 and
 * Wallpaper look up with getIdentifier; "day1" when nothing is stored.
 */
public class IconPickerPreference extends DialogPreference {

    public IconPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getIconName() {
        return getPersistedString("day1");
    }

    public void setIconName(String icon) {
        persistString(icon);
        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        return getIconName();
    }
}
