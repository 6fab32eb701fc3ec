/*
 * Matches a clicked preference's key against the settings key strings and asks SettingsActivity to
 * show a managed dialog, using ids 0 to 7 in the order of the checks below.
 * SettingsActivity.onCreateDialog maps each id to a dialog class. A key that matches none of them
 * shows nothing.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.preference.Preference;

import com.calnovo.mobile.android.reader.R;

/*
 * Shows the appropriate dialog for each setting item
 */
final class PreferenceClickHandler
implements Preference.OnPreferenceClickListener {


    final SettingsActivity settingsActivity;


    PreferenceClickHandler(final SettingsActivity newTarget) {
        settingsActivity = newTarget;
    }


    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        String item = preference.getKey();
        // Key strings are fetched from resources on every click and compared in order, and the
        // first match wins.
        if (item.equals(settingsActivity.getString(R.string.key_settings_changepassword))) {
            settingsActivity.showDialog(0);

        } else if (item.equals(settingsActivity.getString(R.string.key_settings_alternatelogin))) {
            settingsActivity.showDialog(1);

        } else if (item.equals(settingsActivity.getString(R.string.key_settings_resetlogin))) {
            settingsActivity.showDialog(2);

        } else if (item.equals(settingsActivity.getString(R.string.key_settings_about))) {
            settingsActivity.showDialog(3);

        } else if (item.equals(settingsActivity.getString(R.string.key_settings_sort_bynewsstand))) {
            settingsActivity.showDialog(4);

        } else if (item.equals(settingsActivity.getString(R.string.key_settings_sort_by))) {
            settingsActivity.showDialog(5);
            
        } else if (item.equals(settingsActivity.getString(R.string.key_settings_sort_homescreen))) {
            settingsActivity.showDialog(6);
            
        } else if (item.equals(settingsActivity.getString(R.string.key_settings_sort_bucategoria))) {
        	settingsActivity.showDialog(7);

        }

        // Returning false reports the click as not handled, so the preference's default click
        // behaviour still runs after the dialog is requested.
        return false;
    }


}
