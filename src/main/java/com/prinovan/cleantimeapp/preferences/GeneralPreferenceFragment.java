/*
 * Builds the general settings screen from pref_general. The name, recovery type, clean date and
 * text size rows show their current values as summaries. The hBGPic row opens the picture picker
 * activity, passing its key under "pKey". Preferences of the app's custom date, font and color
 * types open matching dialog fragments, and any other preference falls back to the default dialog
 * handling.
 */
package com.prinovan.cleantimeapp.preferences;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.prinovan.cleantimeapp.ColorPreference;
import com.prinovan.cleantimeapp.ColorPreferenceDialogFragmentCompat;
import com.prinovan.cleantimeapp.DatePreference;
import com.prinovan.cleantimeapp.DatePreferenceDialogFragmentCompat;
import com.prinovan.cleantimeapp.FontPickerPreference;
import com.prinovan.cleantimeapp.FontPickerPreferenceDialogFragmentCompat;
import com.prinovan.cleantimeapp.PicturePickerActivity;
import com.prinovan.cleantimeapp.R;

public class GeneralPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.pref_general, rootKey);

        // Bind the summaries of these preferences to their values. When
        // their values change, their summaries are updated to reflect the
        // new value.
        bindPreferenceSummaryToValue(findPreference("name"));
        bindPreferenceSummaryToValue(findPreference("rec_type_list"));
        bindPreferenceSummaryToValue(findPreference("cDate"));
        bindPreferenceSummaryToValue(findPreference("text_size"));
        Preference hBg = findPreference("hBGPic");
        // findPreference returns null when the XML has no such key, so the click handler is
        // attached only if the row exists.
        if (hBg != null)
            hBg.setOnPreferenceClickListener(preference -> {
                Intent i = new Intent(getActivity(), PicturePickerActivity.class);
                i.putExtra("pKey", "hBGPic");
                startActivity(i);
                return true;
            });
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialogFragment = null;
        String tag = null;
        if (preference instanceof DatePreference) {
            dialogFragment = DatePreferenceDialogFragmentCompat
                    .newInstance(preference.getKey());
            tag = "DatePreferenceDialog";
        } else if (preference instanceof FontPickerPreference) {
            dialogFragment = FontPickerPreferenceDialogFragmentCompat
                    .newInstance(preference.getKey());
            tag = "FontPickerPreferenceDialog";
        } else if (preference instanceof ColorPreference) {
            dialogFragment = ColorPreferenceDialogFragmentCompat
                    .newInstance(preference.getKey());
            tag = "ColorPreferenceDialog";
        }
        if (dialogFragment != null) {
            // The target fragment links the dialog back to this screen; the tag names the dialog
            // in the parent fragment manager.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), tag);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }


    /**
     * Installs a change listener that rewrites the summary and returns true so the new value is
     * saved. It then runs that listener once with the stored value, so the summary is right on
     * first display. A null preference is ignored.
     */
    private void bindPreferenceSummaryToValue(Preference preference) {
        if (preference == null) return;
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener((preference1, value) -> {
            String stringValue = value.toString();

            if (preference1 instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list (since they have separate
                // labels/values).
                ListPreference listPreference = (ListPreference) preference1;
                // findIndexOfValue returns -1 for a value not in the list, and the summary is then
                // cleared to null.
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                preference1.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference1.setSummary(stringValue);
            }
            return true;
        });

        // Trigger the listener immediately with the preference's
        // current value.
        Object o = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getAll().get(preference.getKey());
        // Reads the raw stored object rather than a typed getter, so string and non-string values
        // both pass through toString; with nothing stored, the summary from the XML stays.
        if (o != null)
            preference.getOnPreferenceChangeListener().onPreferenceChange(preference, o);
    }
}
