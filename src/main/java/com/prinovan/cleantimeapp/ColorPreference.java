/*
 * A preference row that shows a color swatch and a title and stores the chosen color as an int.
 * The dialog fragment reads the color with getColor and writes it with setColor.
 */
package com.prinovan.cleantimeapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceViewHolder;

public class ColorPreference extends DialogPreference {
    /**
     * Fallback value for getColor when nothing has been persisted yet.
     */
    private int colorInt=Color.BLACK;
    public ColorPreference(Context context, AttributeSet attributeSettings) {
        super(context, attributeSettings);
        setLayoutResource(R.layout.pref_color_preview);
    }

    public void setColor(int color){
        colorInt = color;
        persistInt(color);
        // notifyChanged makes the row rebind, so onBindViewHolder repaints the swatch with the new
        // color.
        notifyChanged();
    }
    public int getColor(){
        return getPersistedInt(colorInt);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View colContainer =  holder.findViewById(R.id.colorPreview);
        TextView colTitle = (TextView) holder.findViewById(R.id.colorTitle);
        if (colContainer != null) {
                // Tinting assumes the preview background is a GradientDrawable. Any other drawable
                // makes the cast throw; the exception is logged and the swatch is left unchanged.
                try {
                    ((GradientDrawable) colContainer.getBackground()).setColor(getColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        if(colTitle!=null){
            colTitle.setText(getTitle());
        }
    }
}
