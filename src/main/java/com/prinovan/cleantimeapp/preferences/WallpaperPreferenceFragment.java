/*
 * Shows the live wallpaper settings from pref_wallpaper. The lwpBGPic row opens the picture picker
 * activity with its key passed as "pKey", the same key the wallpaper reads its background path
 * from. The home button starts SettingsActivity. Date, font, color and icon picker preferences
 * each open their own dialog fragment, and other preferences are handled by the superclass.
 */
package com.prinovan.cleantimeapp.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.prinovan.cleantimeapp.ColorPreference;
import com.prinovan.cleantimeapp.ColorPreferenceDialogFragmentCompat;
import com.prinovan.cleantimeapp.DatePreference;
import com.prinovan.cleantimeapp.DatePreferenceDialogFragmentCompat;
import com.prinovan.cleantimeapp.FontPickerPreference;
import com.prinovan.cleantimeapp.FontPickerPreferenceDialogFragmentCompat;
import com.prinovan.cleantimeapp.IconPickerPreference;
import com.prinovan.cleantimeapp.IconPickerPreferenceDialogFragmentCompat;
import com.prinovan.cleantimeapp.PicturePickerActivity;
import com.prinovan.cleantimeapp.R;
import com.prinovan.cleantimeapp.SettingsActivity;

public class WallpaperPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.pref_wallpaper, rootKey);
        Preference preference = findPreference("lwpBGPic");
        // The click handler is attached only when the XML defines this key, since findPreference
        // returns null otherwise.
        if (preference != null)
            preference.setOnPreferenceClickListener(preference1 -> {
                Intent i = new Intent(getActivity(), PicturePickerActivity.class);
                i.putExtra("pKey","lwpBGPic");
                startActivity(i);
                return true;
            });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button opens SettingsActivity as a new activity and reports the item as handled.
        if (id == android.R.id.home) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialogFragment = null;
        String tag = null;
        if (preference instanceof DatePreference) {
            dialogFragment = DatePreferenceDialogFragmentCompat.newInstance(preference.getKey());
            tag = "DatePreferenceDialog";
        } else if (preference instanceof FontPickerPreference) {
            dialogFragment = FontPickerPreferenceDialogFragmentCompat.newInstance(preference.getKey());
            tag = "FontPickerPreferenceDialog";
        } else if (preference instanceof ColorPreference) {
            dialogFragment = ColorPreferenceDialogFragmentCompat.newInstance(preference.getKey());
            tag = "ColorPreferenceDialog";
        } else if (preference instanceof IconPickerPreference) {
            dialogFragment = IconPickerPreferenceDialogFragmentCompat.newInstance(preference.getKey());
            tag = "IconPickerDialog";
        }
        // A null fragment means none of the four custom types matched, so the superclass shows its
        // default dialog.
        if (dialogFragment != null) {
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), tag);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
