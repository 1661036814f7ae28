/*
 * A Preference row that shows a picture thumbnail in its widget area. Each bind inflates the
 * preview layout into the widget frame and sets a fixed drawable on it before the base class binds
 * the rest of the row.
 */
package com.prinovan.cleantimeapp;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PicturePreference extends Preference
{
    private View thumbnail = null;

    public PicturePreference(Context ctxt, AttributeSet attrs)
    {
        this(ctxt, attrs, 0);
    }

    public PicturePreference(Context ctxt, AttributeSet attrs, int defStyle)
    {
        super(ctxt, attrs, defStyle);
        // Registering a widget layout makes the base class show the widget frame; onBindView then
        // replaces its contents.
        setWidgetLayoutResource(R.layout.picture_preference_preview);
    }

    @Override
    protected void onBindView(View view)
    {
       thumbnail = addThumbnail(view);

        // showIcon reads the thumbnail field, so it must run after addThumbnail has set it.
        showIcon(R.drawable.day60);


        super.onBindView(view);
    }

    private View addThumbnail(View view)
    {
        LinearLayout panel = view.findViewById(android.R.id.widget_frame);
        panel.setVisibility(View.VISIBLE);
        // Clearing first keeps a reused row from holding a second preview next to the one inflated
        // earlier.
        panel.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.picture_preference_preview, panel);

        View thumbnail = panel.findViewById(R.id.picPreviewFrame);



        return thumbnail;
    }

    private void showIcon(int resourceId)
    {
        ImageView icon = thumbnail.findViewById(R.id.picPreview);


        icon.setImageResource(resourceId);
    }
}
