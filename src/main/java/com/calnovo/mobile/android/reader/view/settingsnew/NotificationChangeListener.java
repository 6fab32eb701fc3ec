/*
 * Pushes the notifications checkbox's new value to NotificationSettings and returns true so the
 * preference accepts the change. The value is cast to Boolean, which fits a checkbox preference.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.preference.Preference;

import com.calnovo.mobile.android.reader.notification.NotificationSettings;

final class NotificationChangeListener
implements Preference.OnPreferenceChangeListener {
    
    final SettingsActivity activity;
    
    NotificationChangeListener(final SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        NotificationSettings.setEnabled((Boolean) newValue);
        return true;
    }

}
