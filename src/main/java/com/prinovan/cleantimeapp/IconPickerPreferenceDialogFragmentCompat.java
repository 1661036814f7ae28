package com.prinovan.cleantimeapp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import java.util.Arrays;

/**
 * Dialog listing the key tag drawables with their images; the choice is kept only when the dialog
 * closes with a positive result.
 */
public class IconPickerPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    private static final String[] ICONS = {"day1", "day30", "day60", "day90", "month6", "month9",
            "month12", "month18", "month24", "decades", "clock"};

    private String selectedIcon;

    public static IconPickerPreferenceDialogFragmentCompat newInstance(String key) {
        IconPickerPreferenceDialogFragmentCompat fragment = new IconPickerPreferenceDialogFragmentCompat();
        Bundle bundle = new Bundle(1);
        bundle.putString(ARG_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        selectedIcon = ((IconPickerPreference) getPreference()).getIconName();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireContext(), R.layout.icon_picker_item, ICONS) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getIdentifier(
                        ICONS[position], "drawable", getContext().getPackageName()), 0, 0, 0);
                return row;
            }
        };
        builder.setSingleChoiceItems(adapter, Arrays.asList(ICONS).indexOf(selectedIcon),
                (dialog, which) -> selectedIcon = ICONS[which]);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            IconPickerPreference pref = (IconPickerPreference) getPreference();
            // Listener rejection leaves the stored icon unchanged.
            if (pref.callChangeListener(selectedIcon)) {
                pref.setIconName(selectedIcon);
            }
        }
    }
}
