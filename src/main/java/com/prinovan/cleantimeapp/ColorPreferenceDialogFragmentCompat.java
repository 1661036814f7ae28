/*
 * A dialog that lets the user pick a color for a ColorPreference. The picker starts at the
 * preference's stored color, and each change reported by the picker updates selectedColor. Only a
 * positive close writes that color back, first through the preference's change listener and then
 * through setColor.
 */
package com.prinovan.cleantimeapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.skydoves.colorpickerview.sliders.AlphaSlideBar;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

public class ColorPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {
    private ColorPickerView colorPickerView;
    private int selectedColor;

    public ColorPreferenceDialogFragmentCompat() {
    }

    public static ColorPreferenceDialogFragmentCompat newInstance(String key) {
        ColorPreferenceDialogFragmentCompat dialogFragmentCompat = new ColorPreferenceDialogFragmentCompat();
        Bundle bundle = new Bundle();
        // PreferenceDialogFragmentCompat finds its preference from the key stored under ARG_KEY,
        // so getPreference depends on this argument being set.
        bundle.putString(ARG_KEY, key);
        dialogFragmentCompat.setArguments(bundle);
        return dialogFragmentCompat;
    }

    @Override
    protected View onCreateDialogView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.color_picker_dialog, null);
        colorPickerView = view.findViewById(R.id.colorPickerView);
        AlphaSlideBar alphaSlideBar = view.findViewById(R.id.alphaSlideBar);
        BrightnessSlideBar brightnessSlideBar = view.findViewById(R.id.brightnessSlideBar);
        // Attaching the sliders lets brightness and alpha change the color that the picker reports
        // to its listener.
        colorPickerView.attachBrightnessSlider(brightnessSlideBar);
        colorPickerView.attachAlphaSlider(alphaSlideBar);

        Drawable selector = ContextCompat.getDrawable(context, R.drawable.selector);
        if (selector != null) {
            brightnessSlideBar.setSelectorDrawable(selector);
            alphaSlideBar.setSelectorDrawable(selector);
        }

        // The preference is cast without a check here, so this fragment must be opened for a
        // ColorPreference.
        selectedColor = ((ColorPreference) getPreference()).getColor();
        colorPickerView.setInitialColor(selectedColor);
        colorPickerView.setColorListener((ColorEnvelopeListener) (envelope, fromUser) -> {
            selectedColor = envelope.getColor();
        });
        return view;
    }

    @Override
    public void onDialogClosed(boolean b) {
        if (b && getPreference() instanceof ColorPreference) {
            ColorPreference pref = (ColorPreference) getPreference();
            // The change listener can reject the value; if it returns false, nothing is persisted.
            if (pref.callChangeListener(selectedColor)) {
                pref.setColor(selectedColor);
            }
        }
    }

}
