/*
 * Dialog for FontPickerPreference that lists every font as a radio row, each drawn in its own
 * typeface. On bind it rebuilds the FontItem list from the parallel fontName and fontFile arrays
 * and marks the preference's current file as selected. A click moves the single selection and
 * records the file in selectedFontFile. Pressing OK passes that file through the change listener
 * and then to setFont. The fragment and its adapter share one list, so changing the selected flags
 * and calling notifyDataSetChanged redraws the radio buttons.
 */
package com.prinovan.cleantimeapp;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceDialogFragmentCompat;

import java.util.ArrayList;
import java.util.List;

public class FontPickerPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    /**
     * One list row: the display name, its asset file, and whether the row's radio button is
     * checked.
     */
    private static class FontItem {
        String name;
        String file;
        boolean selected;

        FontItem(String name, String file, boolean selected) {
            this.name = name;
            this.file = file;
            this.selected = selected;
        }
    }

    /**
     * The same list object is handed to FontListAdapter, so changes made here are what the adapter
     * draws.
     */
    private List<FontItem> fonts = new ArrayList<>();
    private ListView listView;
    private String selectedFontFile;
    private FontListAdapter adapter;

    public static FontPickerPreferenceDialogFragmentCompat newInstance(String key) {
        FontPickerPreferenceDialogFragmentCompat fragment = new FontPickerPreferenceDialogFragmentCompat();
        Bundle bundle = new Bundle(1);
        bundle.putString(ARG_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateDialogView(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.font_picker_dialog, null);
        listView = dialogView.findViewById(R.id.fontListView);
        return dialogView;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // Get context
        Context context = requireContext();

        // Get font names and files from resources
        String[] fontNames = context.getResources().getStringArray(R.array.fontName);
        String[] fontFiles = context.getResources().getStringArray(R.array.fontFile);

        // Get currently selected font
        FontPickerPreference preference = (FontPickerPreference) getPreference();
        // Starts as the stored font. Pressing OK without a click re-saves that value, because the
        // listener never runs.
        selectedFontFile = preference.getFont();

        // Build font list
        fonts.clear();
        // Loops over fontNames, so fontFiles must have at least as many entries; a file matching
        // the stored font marks its row selected.
        for (int i = 0; i < fontNames.length; i++) {
            boolean isSelected = fontFiles[i].equals(selectedFontFile);
            fonts.add(new FontItem(fontNames[i], fontFiles[i], isSelected));
        }

        // Setup ListView with custom adapter
        adapter = new FontListAdapter(context, fonts);
        // The ListView layout comes from the font_picker_dialog view inflated in
        // onCreateDialogView, which runs before this bind.
        listView.setAdapter(adapter);
        
        // Set click listener to update selection
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // Update all items
            for (int i = 0; i < fonts.size(); i++) {
                // Clears every other flag and sets only the clicked row, keeping exactly one radio
                // checked.
                fonts.get(i).selected = (i == position);
            }
            adapter.notifyDataSetChanged();
            // Save selected font file
            selectedFontFile = fonts.get(position).file;
        });
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // The instanceof check means a preference of another type is left unchanged instead of
        // failing on the cast.
        if (positiveResult && getPreference() instanceof FontPickerPreference) {
            FontPickerPreference pref = (FontPickerPreference) getPreference();
            if (pref.callChangeListener(selectedFontFile)) {
                pref.setFont(selectedFontFile);
            }
        }
    }

    // Adapter showing each font name in its own typeface with a radio button
    private static class FontListAdapter extends ArrayAdapter<FontItem> {

        private final LayoutInflater inflater;
        private final List<FontItem> fonts;

        /**
         * Resource id 0 is passed because getView inflates font_picker_item itself rather than
         * letting ArrayAdapter create the rows.
         */
        FontListAdapter(Context context, List<FontItem> fonts) {
            super(context, 0, fonts);
            this.fonts = fonts;
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            FontItem item = getItem(position);
            // Reuses a recycled row when one is given, so every field below is reset on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.font_picker_item, parent, false);
            }
            TextView fontName = convertView.findViewById(R.id.fontFont);
            RadioButton radioButton = convertView.findViewById(R.id.fontRadio);

            fontName.setText(item.name);
            
            // Style each font name with its own typeface
            try {
                // Here the check uses the display name, while FontPickerPreference checks the file
                // name for "Default".
                if (!item.name.equalsIgnoreCase("Default")) {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + item.file);
                    fontName.setTypeface(typeface);
                } else {
                    fontName.setTypeface(Typeface.DEFAULT);
                }
            } catch (Exception e) {
                // If font fails to load, use default
                fontName.setTypeface(Typeface.DEFAULT);
            }
            
            // Sets the radio from the item's flag, so a recycled row never keeps another row's
            // checked state.
            radioButton.setChecked(item.selected);
            return convertView;
        }
    }
}
