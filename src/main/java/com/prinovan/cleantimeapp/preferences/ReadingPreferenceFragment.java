/*
 * Shows the reading settings screen loaded from pref_reading. Pressing the toolbar home button
 * starts SettingsActivity rather than leaving the item to default handling. Preferences of the
 * app's date, font and color types open their own dialog fragments, and every other type is handed
 * to the superclass.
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
import com.prinovan.cleantimeapp.R;
import com.prinovan.cleantimeapp.SettingsActivity;

public class ReadingPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.pref_reading, rootKey);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the action bar's up button; returning true marks the item as
        // handled.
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
        }
        // Only the three custom types produce a dialog here; for them the target fragment links
        // the dialog back to this screen.
        if (dialogFragment != null) {
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), tag);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
