/*
 * Preference that stores a font asset file name and shows it in the settings list. It reads a
 * default file name from XML, keeps the current choice in fontValue, and persists it as a string.
 * When bound, it draws the title in the chosen typeface from the assets fonts folder and looks up
 * a display name by matching the file in the parallel fontFile and fontName arrays. "Default", in
 * any case, means the system font. The dialog class calls getFont to preselect an entry and
 * setFont to save the pick.
 */
package com.prinovan.cleantimeapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceViewHolder;

import java.util.Arrays;

public class FontPickerPreference extends DialogPreference {
    private String defaultFontFile;
    private String fontValue;

    public FontPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        if (attrs != null) {
            // Reads index 0 of the attrs_font styleable as the XML default; without attrs,
            // defaultFontFile stays null.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.attrs_font);
            try {
                defaultFontFile = a.getString(0);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // Falls back to the font from XML, or "Default"
        fontValue = getPersistedString(defaultFontFile != null ? defaultFontFile : "Default");
    }

    /**
     * Falls back in this order: the current value, then the XML default, then "Default", so it
     * never returns null.
     */
    public String getFont() {
        return fontValue != null ? fontValue : (defaultFontFile != null ? defaultFontFile : "Default");
    }

    /**
     * notifyChanged makes the list rebind this row, which reruns onBindViewHolder with the new
     * font.
     */
    public void setFont(String font) {
        fontValue = font;
        persistString(font);
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        
        // Style the title with the selected font
        final TextView title = (TextView) holder.findViewById(android.R.id.title);
        final TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        
        String currentFont = getFont();
        
        if (title != null) {
            try {
                if (!"Default".equalsIgnoreCase(currentFont)) {
                    // createFromAsset throws when the file is missing; the catch below then falls
                    // back to the system typeface.
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + currentFont);
                    title.setTypeface(typeface);
                } else {
                    title.setTypeface(Typeface.DEFAULT);
                }
                title.setTextSize(24);
                
                // Find font name and file arrays and update title with the font name
                String[] fontNames = getContext().getResources().getStringArray(R.array.fontName);
                String[] fontFiles = getContext().getResources().getStringArray(R.array.fontFile);
                java.util.List<String> fileList = Arrays.asList(fontFiles);
                // The two arrays are parallel: a match at fontFile index k is shown with
                // fontName[k]. A missing file gives -1 and takes the fallback.
                int fontIndex = fileList.indexOf(currentFont);
                if (fontIndex >= 0 && fontIndex < fontNames.length) {
                    title.setText(getTitle() + " - " + fontNames[fontIndex]);
                } else {
                    // Fallback: just show the preference title
                    title.setText(getTitle());
                }
            } catch (Exception e) {
                // If font fails to load, use default
                title.setTypeface(Typeface.DEFAULT);
                // This path skips both setText calls, so the title keeps the text that
                // super.onBindViewHolder bound.
                title.setTextSize(24);
            }
        }
        
        if (summary != null) {
            // Show the font name in the summary
            String[] fontNames = getContext().getResources().getStringArray(R.array.fontName);
            String[] fontFiles = getContext().getResources().getStringArray(R.array.fontFile);
            java.util.List<String> fileList = Arrays.asList(fontFiles);
            int fontIndex = fileList.indexOf(currentFont);
            if (fontIndex >= 0 && fontIndex < fontNames.length) {
                summary.setText(fontNames[fontIndex]);
            } else {
                // A file that is not in fontFile is summarised as "Default", even if fontValue
                // holds some other name.
                summary.setText("Default");
            }
        }
    }

}
