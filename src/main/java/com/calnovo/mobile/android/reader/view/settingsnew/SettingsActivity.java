/*
 * Hosts the settings preference screen and the dialogs opened from it. onCreate points the
 * preferences at a named file and migrates one old key. It then loads the logged-in or minimal
 * menu plus the shared sort and notification items, and attaches the click and change listeners.
 * PreferenceClickHandler turns clicks into showDialog ids, which onCreateDialog maps to
 * CachedDialog subclasses or a progress dialog. While the activity is resumed, two receivers
 * restart it on auth and deauth broadcasts.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.AuthBroadcasts;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.notification.NotificationSettings;
import com.calnovo.mobile.android.reader.view.BasePreferenceActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

public class SettingsActivity
extends BasePreferenceActivity {


    private BroadcastReceiver recreateReceiver;
    private BroadcastReceiver refreshReceiver;
    private Preference.OnPreferenceClickListener preferenceClickListener;
    private Preference.OnPreferenceChangeListener preferenceChangeListener;


    /**
     * Created once per activity, so the same receiver objects registered in onResume can be
     * unregistered in onPause.
     */
    public SettingsActivity() {
        preferenceClickListener = new PreferenceClickHandler(this);
        recreateReceiver = new RecreateReceiver(this);
        refreshReceiver = new RefreshReceiver(this);
        preferenceChangeListener = new NotificationChangeListener(this);
    }


    @Override
    protected void onCreate(final Bundle state) {
        super.onCreate(state);

        // Must run before getSharedPreferences and addPreferencesFromResource, so that reads, the
        // migration and stored values all use this file rather than the default one.
        getPreferenceManager().setSharedPreferencesName("settings_menu_prefs_file");

        // convert the old sleep mode preference into the new (inverted) one
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        // Runs only while the old key exists, and removes that key, so the migration happens once.
        // For example, a stored old value of true becomes false under the new reading-sleep key.
        if (prefs.contains("read_sleep_mode_key")) {
            boolean value = prefs.getBoolean("read_sleep_mode_key", false);
            prefs.edit().remove("read_sleep_mode_key").commit();
            prefs.edit().putBoolean(getString(R.string.key_settings_reading_listsleep), !value).commit();
        }

        // load values, but only those needed
        if (SessionManager.getInstance().hasCurrentUser()) {
            // build full settings menu
            addPreferencesFromResource(R.xml.settings_menu_loggedin);

            // custom click targets
            findPreference(getString(R.string.key_settings_about))
            .setOnPreferenceClickListener(preferenceClickListener);
            // Each key looked up here must exist in the XML just loaded, because the found
            // preference is used without a null check.
            findPreference(getString(R.string.key_settings_resetlogin))
            .setOnPreferenceClickListener(preferenceClickListener);

        } else {
            // minimal settings menu
            addPreferencesFromResource(R.xml.settings_menu);

            // custom click targets
            findPreference(getString(R.string.key_settings_changepassword))
            .setOnPreferenceClickListener(preferenceClickListener);
            findPreference(getString(R.string.key_settings_alternatelogin))
            .setOnPreferenceClickListener(preferenceClickListener);

        }

        // add commonly-needed click handler
        addPreferencesFromResource(R.xml.settings_sort);
        // The sort items are appended after either menu, so their click wiring is shared by both
        // branches.
        findPreference(getString(R.string.key_settings_sort_bynewsstand))
        .setOnPreferenceClickListener(preferenceClickListener);
        findPreference(getString(R.string.key_settings_sort_by))
        .setOnPreferenceClickListener(preferenceClickListener);
        findPreference(getString(R.string.key_settings_sort_homescreen))
        .setOnPreferenceClickListener(preferenceClickListener);
        findPreference(getString(R.string.key_settings_sort_bucategoria))
        .setOnPreferenceClickListener(preferenceClickListener);
        
        findPreference(getString(R.string.key_notifications_enabled))
        .setOnPreferenceChangeListener(preferenceChangeListener);
        // The change listener reacts only to user clicks, so setting the initial checked state
        // from NotificationSettings doesn't write back.
        CheckBoxPreference notifications = (CheckBoxPreference)
        findPreference(getString(R.string.key_notifications_enabled));
        notifications.setChecked(NotificationSettings.isEnabled());

        // display version
        try {
            // Flag 0 requests basic package info, which includes versionName; if the lookup fails,
            // the summary stays as the XML left it.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            findPreference(getString(R.string.key_settings_version))
            .setSummary(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // fix background colors and what not
        if (getListView() != null) {
            // A transparent cache colour hint stops the list from painting its default colour
            // behind the rows while scrolling.
            getListView().setCacheColorHint(Color.TRANSPARENT);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // listen for auth events
        AuthBroadcasts.registerAuthReceiver(recreateReceiver);
        // Registered in onResume and removed in onPause, so auth changes restart the screen only
        // while it is in the foreground.
        AuthBroadcasts.registerDeauthReceiver(refreshReceiver);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // stop listening
        AuthBroadcasts.unregisterReceiver(recreateReceiver);
        AuthBroadcasts.unregisterReceiver(refreshReceiver);
    }


    // recreate appearance immediately (hack)
    final void restartActivity() {
        // Starting a fresh instance and finishing this one reruns onCreate, which reloads the menu
        // for the current login state. NO_ANIMATION and overridePendingTransition(0, 0) make the
        // swap instant.
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        SettingsActivity.this.finish();
    }


    @Override
    protected Dialog onCreateDialog(final int id, final Bundle dargs) {
        // which dialog to show?
        CachedDialog helper;
        // Each id gets a new helper whose getDialog builds the dialog, and the activity's
        // managed-dialog mechanism keeps the returned dialog per id. Id 8 is the progress dialog
        // that FeedbackDialog shows and FeedbackMessageHandler dismisses. Unknown ids go to the
        // superclass.
        switch (id) {
        case 0:
            helper = new FeedbackDialog();
            break;
        case 1:
            helper = new AlternatePasswordDialog();
            break;
        case 2:
            helper = new ChangePasswordDialog();
            break;
        case 3:
            helper = new ConfirmDialog();
            break;
        case 4:
            helper = new NewsstandPickerDialog();
            break;
        case 5:
            helper = new SortOptionsDialog();
            break;
        case 6:
            helper = new WidgetCategoriesDialog();
            break;
        case 7:
            helper = new AboutDialog();
            break;
        case 8:
            return DialogFactory.buildProgressDialog(this);
        default:
            return super.onCreateDialog(id, dargs);
        }

        return helper.getDialog(this);
    }


}
